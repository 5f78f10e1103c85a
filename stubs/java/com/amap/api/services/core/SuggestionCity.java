package com.amap.api.services.core;

/** Stand-in for the AMap search SDK's SuggestionCity (a city the search service suggests). */
public class SuggestionCity {
}
