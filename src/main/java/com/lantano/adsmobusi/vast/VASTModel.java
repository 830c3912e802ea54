/*
 * Parses a VAST XML string with the DOM parser into the URLs the player needs. Elements are found
 * by tag name anywhere in the document, so nesting is not checked, and each list keeps document
 * order. Tracking URLs are grouped by their event attribute in an EnumMap, and events outside
 * TRACKING_EVENTS_TYPE are skipped.
 */
package com.lantano.adsmobusi.vast;

import com.lantano.adsmobusi.vast.enums.TRACKING_EVENTS_TYPE;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The parts of a VAST document the player uses: the media file, and the impression, tracking,
 * click and error URLs.
 */
public class VASTModel {

    private String mediaFileUrl;
    private String clickThroughUrl;
    private final List<String> impressions = new ArrayList<>();
    private final List<String> clickTracking = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final Map<TRACKING_EVENTS_TYPE, List<String>> tracking = new EnumMap<>(TRACKING_EVENTS_TYPE.class);

    /**
     * Throws when the XML can't be read or holds no media file.
     */
    public static VASTModel parse(String xml) throws Exception {
        // The text is trimmed because the parser rejects anything, whitespace included, before an
        // XML declaration; it is then read as UTF-8 bytes.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
        VASTModel model = new VASTModel();
        List<String> media = texts(doc, "MediaFile");
        if (media.isEmpty()) {
            throw new Exception("VAST without MediaFile");
        }
        // With several MediaFile elements the first non-blank one in document order is played;
        // ClickThrough is picked the same way and stays null when none has text.
        model.mediaFileUrl = media.get(0);
        List<String> click = texts(doc, "ClickThrough");
        model.clickThroughUrl = click.isEmpty() ? null : click.get(0);
        model.impressions.addAll(texts(doc, "Impression"));
        model.clickTracking.addAll(texts(doc, "ClickTracking"));
        model.errors.addAll(texts(doc, "Error"));
        NodeList nodes = doc.getElementsByTagName("Tracking");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            try {
                // valueOf matches the attribute exactly, case included: "midpoint" maps to
                // midpoint, while "Midpoint" or a missing attribute (read as an empty string)
                // throws IllegalArgumentException and that element is dropped.
                TRACKING_EVENTS_TYPE type = TRACKING_EVENTS_TYPE.valueOf(e.getAttribute("event"));
                List<String> urls = model.tracking.get(type);
                if (urls == null) {
                    urls = new ArrayList<>();
                    model.tracking.put(type, urls);
                }
                // Unlike the texts helper, a tracking text that is blank after trimming is still
                // kept.
                urls.add(e.getTextContent().trim());
            } catch (IllegalArgumentException ignored) {
                // events the player does not report
            }
        }
        return model;
    }

    private static List<String> texts(Document doc, String tag) {
        List<String> result = new ArrayList<>();
        NodeList nodes = doc.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            // Text content includes the text of nested elements; a text that is blank after
            // trimming is skipped, so "  " adds nothing.
            String text = nodes.item(i).getTextContent().trim();
            if (!text.isEmpty()) {
                result.add(text);
            }
        }
        return result;
    }

    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public List<String> getClickTracking() {
        return clickTracking;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getTracking(TRACKING_EVENTS_TYPE type) {
        List<String> urls = tracking.get(type);
        // An event with no URLs gets a fresh empty list, so callers can loop without a null check.
        return urls == null ? new ArrayList<String>() : urls;
    }
}
