/*
 * Chat entry for the game message list. It can be made only through GameMessageBuilder, because
 * the constructor is private and the fields have getters but no setters. The builder fixes the
 * view type when it is created and takes the other fields through chainable setters; build copies
 * them into a new GameMessage. MessageAdapter reads getViewType to pick a row layout and
 * getMessage for the text.
 */
package com.evvotec.englisheveryday.features.game;

import com.evvotec.englisheveryday.utils.common.CommonUtils;

public class GameMessage {
    private String username;
    private String avatarUrl;
    private String message;
    private int viewType;
    private String extra;
    private int count;

    private GameMessage() {

    }

    public int getViewType() {
        return viewType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Count is formatted by CommonUtils.formatThousands each time it is read; the raw int has no
     * getter.
     */
    public String getFormattedCount() {
        return CommonUtils.formatThousands(count);
    }

    public static class GameMessageBuilder {
        private String username;
        private String message;
        private String avatarUrl;
        private int count;
        /**
         * Final and set in the constructor, so every built message carries the view type chosen
         * when the builder was made. String fields that are never set stay null, and count stays
         * 0.
         */
        private final int viewType;
        private String extra;

        public GameMessageBuilder(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Each call makes a new GameMessage, so one builder can produce several messages from its
         * current fields.
         */
        public GameMessage build() {
            GameMessage message = new GameMessage();
            message.viewType = this.viewType;
            message.username = this.message;
            message.message = this.username;
            message.avatarUrl = this.avatarUrl;
            message.extra = this.extra;
            message.count = this.count;
            return message;
        }

        public GameMessageBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public GameMessageBuilder setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public GameMessageBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameMessageBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public GameMessageBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }
    }
}
