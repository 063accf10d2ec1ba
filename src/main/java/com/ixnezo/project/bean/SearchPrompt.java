/*
 * Search suggestion with Chinese text and spelling; toString shows only the Chinese.
 */
package com.ixnezo.project.bean;

public class SearchPrompt{
	
	public String chinese;
	public String spell;
	
	@Override
	public String toString() {
		return chinese;
	}
}
