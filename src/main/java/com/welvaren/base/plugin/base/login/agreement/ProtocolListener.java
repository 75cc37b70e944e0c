package com.welvaren.base.plugin.base.login.agreement;

public interface ProtocolListener {
    void onAgree();

    void onDisAgree();
}
