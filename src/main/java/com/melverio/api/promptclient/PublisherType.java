/*
 * Maps each app store to its "more apps" page, its prompt page and its store-link prefix, with
 * CURRENT holding the selected store.
 */
package com.melverio.api.promptclient;

public enum PublisherType {
	Google("more.php","prompt2.php","https://play.google.com/store/apps/details?id="),
	Amazon ("more-amazon.php","prompt-amazon.php","http://www.amazon.com/gp/mas/dl/android?p=");

	public static final String BASE_URL = "http://moreapps.publisher.example/games/";
	public static final String BASE_URL_FOR_IMG = "http://static.publisher.example/games/";
	private String _morePage;
	private String _promptPage;
	private String _sharePrefix;
	/**
	 * Not final, so it can be reassigned at runtime; starts as Google.
	 */
	public static PublisherType CURRENT = PublisherType.Google;
	
	PublisherType(String morePage,String promptPage,String sharePrefix){
		_morePage = morePage;
		_promptPage = promptPage;
		_sharePrefix = sharePrefix;
	}
	
	/**
	 * Prepends BASE_URL, e.g. Amazon yields BASE_URL + "more-amazon.php".
	 */
	public String getMoreUrl(){
		return BASE_URL + _morePage;
	}
	
	public String getPromptUrl(){
		return BASE_URL + _promptPage;
	}
	
	public String getSharePrefix(){
		return _sharePrefix;
	}
}
