package com.lorrenia.quasato.online.smgateway.base;

import com.lorrenia.framework.smgateway.server.FrameworkGateway;
import com.lorrenia.quasato.online.smgateway.bean.command.GlobalCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand;

/**
 * A manager of a gateway connection: its policy (token, reconnect, heartbeat, retries) and the
 * connection events and commands that reach it. Subclasses override what they handle.
 */
public abstract class BaseGatewayManager implements FrameworkGateway {

    @Override
    public String getGatewayToken() {
        return null;
    }

    public void setGatewayToken(String gatewayToken) {
    }

    @Override
    public boolean isAutoReconnect() {
        return false;
    }

    @Override
    public long getHeartbeatInterval() {
        return 0;
    }

    @Override
    public int getMaxRetries() {
        return 0;
    }

    public FrameworkGateway asFrameworkGateway() {
        return this;
    }

    /** Called after each successful login. */
    public void resetReconnectCount() {
    }

    public void resetLogoutCount() {
    }

    public void onGatewayLogout(int code, String msg) {
    }

    public void onGatewayError(int code, String msg) {
    }

    public void onGatewayClosed() {
    }

    public void onSystemCommand(SystemCommand systemCommand) {
    }

    public void onGlobalCommand(GlobalCommand command) {
    }
}
