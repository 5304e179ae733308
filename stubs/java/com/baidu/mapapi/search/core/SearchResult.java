/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a search's outcome. */
package com.baidu.mapapi.search.core;

public class SearchResult {
	/** The SDK's outcome codes (spelled as the SDK spells them). */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, ST_EN_TOO_NEAR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
