/*
 * Builds a SELECT for one page of a table using LIMIT and OFFSET. The where and order clauses are
 * pasted in as given, and the order falls back to the key field when orderBy is null or blank.
 */
package com.torvero.yst.db;

/** SQL of one page (1-based) of a table, ordered by orderBy or else by keyField. */
public class Yst_Pager {
	private final String mTable, mKeyField, mWhere, mOrderBy;
	private final int mPageSize;

	public Yst_Pager(String table, String keyField, String where, String orderBy, int pageSize) {
		mTable = table;
		mKeyField = keyField;
		mWhere = where;
		mOrderBy = orderBy;
		mPageSize = pageSize;
	}

	public String getSql(int pageIndex) {
		// Page numbers below 1 count as page 1. Example: pageSize 20 and pageIndex 3 give Limit 20
		// Offset 40; pageIndex 0 gives Offset 0.
		int page = Math.max(pageIndex, 1);
		StringBuilder sql = new StringBuilder("Select * from ").append(mTable);
		if (mWhere != null && mWhere.trim().length() > 0) {
			sql.append(" Where ").append(mWhere);
		}
		sql.append(" Order by ").append(mOrderBy != null && mOrderBy.trim().length() > 0 ? mOrderBy : mKeyField);
		return sql.append(" Limit ").append(mPageSize).append(" Offset ").append((page - 1) * mPageSize).toString();
	}
}
