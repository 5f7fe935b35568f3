package com.easemob;

/** Part of the EaseMob chat SDK stand-in: told when the chat connection comes and goes. */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
