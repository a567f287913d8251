package server;

/** Menus, the contact book, assessments and questions, and their pages. */
class EduApi {
	static void register(final StubServer s) {
	}
}
