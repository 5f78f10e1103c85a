package com.sylazo.pub.stubserver;

/** The stub server's paths of one area of the API (see StubServer). */
class ContactsApi {

	void register(StubServer s) {
	}
}
