package com.meltavex.meltavex2.ui.util;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A school's own server (Gson model) that handles the users of one e-mail domain, found by
 * {@link Api#getSubServerApi(String)}. Its users sign in through the server's web login (SSO).
 */
public class SubServer {

    private String label;
    private Operator operator;
    /** base address of the server's REST interface, ending with "/" */
    private String serverBaseUrl;
    /** address of the server's web login */
    private String webBaseUrl;
    private String emailDomain;

    public SubServer() {
    }

    public String getLabel() {
        return label;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getServerBaseUrl() {
        return serverBaseUrl;
    }

    public String getWebBaseUrl() {
        return webBaseUrl;
    }

    public String getEmailDomain() {
        return emailDomain;
    }

    /**
     * The software that runs the server: label "ucs" (Univention), "iserv" (IServ) or another.
     */
    public static class Operator {
        private String label;

        public String getLabel() {
            return label;
        }
    }

    public interface Api {
        /**
         * @param emailDomain the part of the user's e-mail address after '@'
         * @return the server for the domain; an empty body when there is none
         */
        @GET("User/SubServer")
        Call<SubServer> getSubServerApi(@Query("emailDomain") String emailDomain);
    }
}
