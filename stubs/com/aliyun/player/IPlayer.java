// Stand-in for the VOD player SDK's IPlayer (com.aliyun.player.IPlayer): only the completion
// listener type the app uses.
package com.aliyun.player;

public interface IPlayer {

    interface OnCompletionListener {
        void onCompletion();
    }
}
