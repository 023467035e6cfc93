package org.cocos2dx.obf;

/**
 * One store that PrivateSupport keeps its encrypted value in.
 */
public interface DataInterface {
    /**
     * Stores the encrypted value; load reads it back from this store.
     */
    void save(String data);

    String load();
}
