package standin;

/**
 * Test only: what a purchase, a school licence or a school's enrolment would give an account at
 * the server stand-in, which grants nothing of itself.
 */
public final class StandInGrants {

    private StandInGrants() {
    }

    /** Grants the account's ROLE_USER a feature (as a purchase or a school licence would). */
    public static void grantFeature(BYServerStandIn server, String username, String feature) {
        synchronized (server) {
            for (BYServerStandIn.Authority authority : server.findAccount(username).authorities) {
                if (authority.authority.equals("ROLE_USER")) {
                    authority.features.add(feature);
                }
            }
        }
    }

    /** Gives the account a role (as a school does when it enrols a student). */
    public static void grantRole(BYServerStandIn server, String username, String role) {
        synchronized (server) {
            server.findAccount(username).authorities.add(new BYServerStandIn.Authority(role, null));
        }
    }
}
