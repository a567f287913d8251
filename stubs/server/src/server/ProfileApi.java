package server;

/** Profile, settings, feedback, mobile change, and the about pages. */
class ProfileApi {
	static void register(final StubServer s) {
	}
}
