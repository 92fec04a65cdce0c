// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.receiver;

/** The receivers of one player and the values they share. */
public interface IReceiverGroup {
    /** Told when one of the keys it names gets a new value. */
    interface OnGroupValueUpdateListener {
        String[] getKeys();

        void onValueUpdate(String key, Object value);
    }

    void addReceiver(String key, IReceiver receiver);

    IReceiver getReceiver(String key);

    java.util.Collection<IReceiver> getReceivers();

    void clearReceivers();

    GroupValue getGroupValue();
}
