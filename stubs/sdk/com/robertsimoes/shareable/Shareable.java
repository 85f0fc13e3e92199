/* Stand-in for the Shareable library, which no registry serves: shares a message and a link as text through the system chooser. */
package com.robertsimoes.shareable;

import android.content.Context;
import android.content.Intent;

public class Shareable {
    private final Context context;
    private final String message;
    private final String url;

    private Shareable(Builder builder) {
        context = builder.context;
        message = builder.message;
        url = builder.url;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, message + " " + url);
        context.startActivity(Intent.createChooser(send, null));
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** Every channel goes through the chooser here, so the apps that take text all show. */
        public Builder socialChannel(int socialChannel) {
            return this;
        }

        public Shareable build() {
            return new Shareable(this);
        }
    }
}
