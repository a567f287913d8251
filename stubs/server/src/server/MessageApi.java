package server;

/** Messages, contacts, broadcasts, the class feed and comments. */
class MessageApi {
	static void register(final StubServer s) {
	}
}
