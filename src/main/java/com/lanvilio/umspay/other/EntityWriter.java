/*
 * Streams a string body into an HTTP entity: HttpRequestTask sets content and charset, then
 * EntityTemplate calls writeTo, which encodes the text in that charset and flushes without closing
 * the stream.
 */
package com.lanvilio.umspay.other;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.http.entity.ContentProducer;

class EntityWriter implements ContentProducer {
    public String charset;

    public String content;

    final HttpRequestTask owner;

    EntityWriter(HttpRequestTask owner) {
        this.owner = owner;
    }

    public void writeTo(OutputStream outstream) throws IOException {
        Writer writer = new OutputStreamWriter(outstream, charset);
        writer.write(content);
        writer.flush();
    }
}
