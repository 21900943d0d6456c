package com.netease.npsdk.base;

/**
 * Server and web environments that NPConst.init turns into URLs. Both start at FORMAL; a change
 * takes effect at the next NPConst.init (or initServerUrl / initWebUrl).
 */
public class NPEnvironment {

    public enum ServerEnv {
        DEV, QA, FORMAL
    }

    public enum WebEnv {
        DEV, QA, FORMAL
    }

    private static NPEnvironment instance;

    private ServerEnv serverEnv = ServerEnv.FORMAL;
    private WebEnv webEnv = WebEnv.FORMAL;

    private NPEnvironment() {
    }

    public static synchronized NPEnvironment getInstance() {
        if (instance == null) {
            instance = new NPEnvironment();
        }
        return instance;
    }

    public ServerEnv getServerEnv() {
        return serverEnv;
    }

    public void setServerEnv(ServerEnv serverEnv) {
        this.serverEnv = serverEnv;
    }

    public WebEnv getWebEnv() {
        return webEnv;
    }

    public void setWebEnv(WebEnv webEnv) {
        this.webEnv = webEnv;
    }
}
