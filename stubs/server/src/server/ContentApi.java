package server;

/** Albums, photos, videos, favourites, praise, diaries and time lines. */
class ContentApi {
	static void register(final StubServer s) {
	}
}
