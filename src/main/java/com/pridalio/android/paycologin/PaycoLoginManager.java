package com.pridalio.android.paycologin;

import com.pridalio.android.paycologin.auth.PaycoLoginSessionManager;

/**
 * PAYCO Login SDK main manager class
 * <p>
 * The manager must be initialized with a {@link PaycoLoginManagerConfiguration}
 * before it is used.
 */
public class PaycoLoginManager {

    /**
     * volatile so a reader outside the synchronized getInstance sees the fully built manager.
     */
    public volatile static PaycoLoginManager instance;

    public PaycoLoginManagerConfiguration configuration;
    public PaycoLoginSessionManager sessionManager;

    /**
     * PaycoLoginManager instance를 리턴.
     *
     * @return {@link PaycoLoginManager}
     */
    public static synchronized PaycoLoginManager getInstance() {
        // The first call wires a session manager whose status callback has no listener yet.
        // configuration stays null here, so checkInitialized throws until it is assigned.
        if (instance == null) {
            PaycoLoginManager manager = new PaycoLoginManager();

            PaycoLoginSessionManager sManager = new PaycoLoginSessionManager();
            PaycoLoginSessionManager.PaycoLoginSessionStatusCallback callback = new PaycoLoginSessionManager.PaycoLoginSessionStatusCallback();
            callback.loginListener = null;
            sManager.statusCallback = callback;
            manager.sessionManager = sManager;
            instance = manager;
        }
        return instance;
    }

    /**
     * 초기화 여부를 체크.
     */
    public final void checkInitialized() {
        // Every entry point that needs configuration should call this first.
        if (configuration == null) {
            throw new IllegalStateException("PaycoLoginManager must be init " + "with configuration before using");
        }
    }

    /**
     * 설정된 서버 환경을 리턴.
     */
    public final EnvType getServerType() {
        checkInitialized();
        return configuration.envType;
    }
}
