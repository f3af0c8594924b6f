/*
 * Packs a base URI and extra parts into one string shaped base#part1;part2, and parses such
 * strings back. ofCompositeUri splits on '#' and then ';', URL-decoding each part. toCompositeUri
 * percent-escapes each part before joining, so the parts read back match the parts written. add
 * replaces the component list, so instances are mutable even though each list is immutable.
 */
package com.valnovik.rideweather.model;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.net.PercentEscaper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Represents the URI of a locally cached item.
 */
public class UriComposite {
    /**
     * Path segment characters less ';', which separates parts, and '+', which URLDecoder reads as
     * a space.
     */
    private static final PercentEscaper PART_ESCAPER = new PercentEscaper("-._~!$'()*,&=@:", false);

    private List<String> components;

    public static UriComposite ofBaseUri(String baseUri) {
        return new UriComposite(ImmutableList.of(baseUri));
    }

    public static UriComposite ofCompositeUri(String compositeUri) {
        //uri#part1;part2;
        List<String> split = Splitter.on('#').omitEmptyStrings().splitToList(compositeUri);
        ImmutableList.Builder<String> componentsBuilder = ImmutableList.builder();
        componentsBuilder.add(split.get(0));
        // Parts are read only with exactly one '#': for "a#b#c", only "a" is kept.
        if (split.size() == 2) {
            // Empty parts are kept here: "u#a;;b" gives "a", "" and "b".
            for (String component : Splitter.on(';').splitToList(split.get(1))) {
                try {
                    componentsBuilder.add(URLDecoder.decode(component, StandardCharsets.UTF_8.name()));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported, so this is not reached in practice.
                    throw new IllegalStateException(e);
                }
            }
        }
        return new UriComposite(componentsBuilder.build());
    }

    private UriComposite(ImmutableList<String> components) {
        this.components = components;
    }

    public String getBaseUri() {
        return components.get(0);
    }

    public String toCompositeUri() {
        // A bare base URI is written without '#'.
        if (components.size() == 1) {
            return getBaseUri();
        } else {
            //uri#part1;part2;...
            StringBuilder builder = new StringBuilder();
            builder.append(getBaseUri());
            builder.append('#');
            for (int i = 1; i < components.size(); ++i) {
                // ';' goes before every part after the first, so no trailing separator is written.
                if (i > 1) {
                    builder.append(';');
                }
                // Each part is escaped so ofCompositeUri can decode it. A '#' inside a part
                // becomes %23, a ';' %3B and a '+' %2B.
                builder.append(PART_ESCAPER.escape(components.get(i)));
            }
            return builder.toString();
        }
    }

    public UriComposite add(String subUri) {
        // A null becomes an empty part. "u" plus an empty part writes "u#", which parses back to
        // the base alone.
        String value = subUri == null ? "" : subUri;
        // Returns this for chaining after rebuilding the list.
        components = ImmutableList.<String>builder().addAll(components).add(value).build();
        return this;
    }

    @Override
    public String toString() {
        return toCompositeUri();
    }
}
