package com.torvero.yst.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Yst_PagerTest {

	@Test
	public void pagesAreOneBasedWithLimitAndOffset() {
		Yst_Pager pager = new Yst_Pager("ChatUsersList", "_id", "myMD5ID=?", "setTop desc,_id", 20);
		assertEquals("Select * from ChatUsersList Where myMD5ID=? Order by setTop desc,_id Limit 20 Offset 0", pager.getSql(1));
		assertEquals("Select * from ChatUsersList Where myMD5ID=? Order by setTop desc,_id Limit 20 Offset 40", pager.getSql(3));
		assertEquals(pager.getSql(1), pager.getSql(0));
	}

	@Test
	public void noWhereOrOrderFallsBackToTheKey() {
		assertEquals("Select * from T Order by _id Limit 5 Offset 5", new Yst_Pager("T", "_id", "", null, 5).getSql(2));
	}
}
