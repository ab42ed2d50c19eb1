/*
 * Stand-in for the outside servers the program talks to: one handler a host, served by StubServer.
 */
package stubs;

public interface StubHost {

	/** Answers the request, or returns null to fall through to the host's static files. */
	StubResponse handle(StubRequest request) throws Exception;
}
