/*
 * Lets doPostBody pass a BodyWriter to doPost, with "2" as the type. A null writer gives length 0
 * and writes nothing, so Content-length 0 still matches the body.
 */
package com.ixdaria.http;

import java.io.IOException;
import java.io.OutputStream;

class PostBodyAdapter implements PostBody {
    BodyWriter body;
    final HttpClient owner;

    public PostBodyAdapter(HttpClient owner, BodyWriter body) {
        this.owner = owner;
        this.body = null;
        this.body = body;
    }

    public String getType() {
        return "2";
    }

    public int getLength() {
        return this.body == null ? 0 : this.body.getLength();
    }

    /**
     * A null output also skips the write.
     */
    public void writeBody(OutputStream out) throws IOException {
        if ((this.body == null) || (out == null)) {
            return;
        }
        this.body.write(out);
    }
}
