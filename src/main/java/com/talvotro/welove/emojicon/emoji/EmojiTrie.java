/*
 * Prefix tree keyed by UTF-16 chars that maps each emoji string, variants included, to its Emoji.
 * add lays a path of nodes for the string and stores the Emoji on the last node; find walks text
 * from its first char and returns the longest stored emoji that the text starts with. reset
 * discards every entry by replacing the root.
 */
package com.talvotro.welove.emojicon.emoji;

import androidx.collection.SparseArrayCompat;

/**
 * @hide
 */
public final class EmojiTrie {
    static class TrieNode {

        final SparseArrayCompat<TrieNode> children;
        private Emoji emoji;

        TrieNode(Emoji emoji) {
            children = new SparseArrayCompat<>();
            this.emoji = emoji;
        }

        TrieNode getChild(char key) {
            return children.get(key);
        }

        Emoji getEmoji() {
            return emoji;
        }

        void setEmoji(Emoji emoji) {
            this.emoji = emoji;
        }

        TrieNode getOrCreateChild(char key) {
            TrieNode child = children.get(key);
            if (child == null) {
                child = new TrieNode(null);
                children.put(key, child);
            }

            return child;
        }

        void putEmoji(char key, Emoji emoji) {
            TrieNode child = children.get(key);
            if (child == null) {
                child = new TrieNode(emoji);
                children.put(key, child);
            } else {
                child.setEmoji(emoji);
            }
        }
    }

    private TrieNode root;

    public EmojiTrie() {
        root = new TrieNode(null);
    }

    /**
     * unicode must be non-empty, since an empty key makes charAt(-1) throw. Adding a string
     * already present replaces the Emoji stored for it.
     */
    public void add(Emoji emoji) {
        final String key = emoji.getUnicode();
        TrieNode current = root;

        for (int i = 0; i < key.length() - 1; i++) {
            current = current.getOrCreateChild(key.charAt(i));
        }
        current.putEmoji(key.charAt(key.length() - 1), emoji);

        for (Emoji variant : emoji.getVariants()) {
            add(variant);
        }
    }

    public Emoji find(CharSequence text) {
        TrieNode current = root;
        Emoji lastNodeMatch = null;

        // Example: with "AB" and "ABC" stored, "ABD" matches A and then B, records AB, stops at D
        // and returns AB; text whose first char starts no stored string returns null.
        for (int i = 0; i < text.length(); i++) {
            current = current.getChild(text.charAt(i));
            if (current == null) {
                break;
            }

            if (current.getEmoji() != null) {
                lastNodeMatch = current.getEmoji();
            }
        }

        return lastNodeMatch;
    }

    public void reset() {
        root = new TrieNode(null);
    }
}
