package lib.net.form;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An application/x-www-form-urlencoded body: name=value&name2=value2, names and values encoded as
 * UTF-8, in the order they were added.
 */
public final class FormBody {
    private final List<String> names;
    private final List<String> values;

    private FormBody(List<String> names, List<String> values) {
        this.names = names;
        this.values = values;
    }

    /**
     * Writes the encoded body; the stream is left open.
     */
    public void writeBodyTo(OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, n = names.size(); i < n; i ++) {
            if (i > 0) sb.append('&');
            sb.append(URLEncoder.encode(names.get(i), "UTF-8"));
            sb.append('=');
            sb.append(URLEncoder.encode(values.get(i), "UTF-8"));
        }
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static final class Builder {
        private final List<String> names = new ArrayList<String>();
        private final List<String> values = new ArrayList<String>();

        public Builder add(String name, String value) {
            names.add(name);
            values.add(value);
            return this;
        }

        public FormBody build() {
            return new FormBody(new ArrayList<String>(names), new ArrayList<String>(values));
        }
    }
}
