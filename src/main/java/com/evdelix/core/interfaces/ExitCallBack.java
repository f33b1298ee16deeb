/*
 * Receives the player's choice at the exit prompt: leave the game or keep playing.
 */
package com.evdelix.core.interfaces;

/**
 * 退出弹窗的结果
 */
public interface ExitCallBack {

    void onExitGame();

    void onContinueGame();
}
