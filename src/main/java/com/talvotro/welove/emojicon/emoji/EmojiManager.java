/*
 * Keeps one process-wide manager created by init; getInstance throws until init has run, and
 * calling init again replaces the manager with a fresh, unloaded trie. findEmoji builds the trie
 * lazily through load before each lookup.
 */
package com.talvotro.welove.emojicon.emoji;

/**
 * Holds the emoji of the app's data source in one trie, so text views can find the emoji at any
 * position of a text (longest match). init is called once when the application starts; the trie
 * is built on the first load.
 */
public final class EmojiManager {

    private static EmojiManager instance;

    private final EmojiDataSource dataSource;
    private final EmojiTrie emojiTrie = new EmojiTrie();
    private boolean loaded;

    private EmojiManager(EmojiDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static synchronized void init(EmojiDataSource dataSource) {
        Preconditions.checkNotNull(dataSource, "dataSource == null");
        instance = new EmojiManager(dataSource);
    }

    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EmojiManager.init has not been called");
        }
        return instance;
    }

    /**
     * Adds every emoji of every group to the trie, once. Groups are added in order, so a sequence
     * in several groups keeps the emoji of the last one.
     */
    public synchronized void load() {
        // The loaded flag makes later calls return at once, and synchronized keeps two threads
        // from filling the trie twice.
        if (loaded) {
            return;
        }
        for (EmojiProvider group : dataSource.getGroups()) {
            for (Emoji emoji : group.getEmojis()) {
                emojiTrie.add(emoji);
            }
        }
        loaded = true;
    }

    /**
     * The longest emoji that starts the text, or null.
     */
    public Emoji findEmoji(CharSequence text) {
        // Cheap after the first load, since load returns on the flag; the first call pays for
        // building the whole trie.
        load();
        return emojiTrie.find(text);
    }
}
