/*
 * Parses an XML asset once, in the constructor. Every major, title and level start tag becomes an
 * entry built from its code and name attributes, appended to one of three flat lists in document
 * order. Nesting is not recorded: a level is not linked to the title or major around it, and only
 * list order keeps their sequence. Both factory methods build a fresh parser, and so reread the
 * asset, on every call. All getters hand back the same internal mutable lists.
 */
package com.example.administrator.xinzhou.utils;

import android.content.Context;
import android.util.Xml;

import com.example.administrator.xinzhou.ui.entity.MajorZcInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the title asset (major / title / level, each with code and name) into three flat lists in document order.
 */
public class TitleXmlParser {
    private final List<MajorZcInfo> majors = new ArrayList<>();
    private final List<MajorZcInfo.TwoTitle> twoTitles = new ArrayList<>();
    private final List<MajorZcInfo.TwoTitle.ThreeTitle> threeTitles = new ArrayList<>();

    private TitleXmlParser(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Walks events from the first to END_DOCUMENT and skips text, end tags and any other
            // tag names, so unknown elements are ignored rather than rejected.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // getAttributeValue returns null for a missing attribute, so an element without
                // code or name still becomes an entry, with that field null.
                String code = parser.getAttributeValue(null, "code");
                String name = parser.getAttributeValue(null, "name");
                if ("major".equals(parser.getName())) {
                    MajorZcInfo major = new MajorZcInfo();
                    major.setCode(code);
                    major.setName(name);
                    majors.add(major);
                } else if ("title".equals(parser.getName())) {
                    MajorZcInfo.TwoTitle title = new MajorZcInfo.TwoTitle();
                    title.setCode(code);
                    title.setName(name);
                    twoTitles.add(title);
                } else if ("level".equals(parser.getName())) {
                    MajorZcInfo.TwoTitle.ThreeTitle level = new MajorZcInfo.TwoTitle.ThreeTitle();
                    level.setCode(code);
                    level.setName(name);
                    threeTitles.add(level);
                }
            }
        } catch (Exception e) {
            // Any failure, whether opening the asset or malformed XML, empties all three lists, so
            // callers see no entries at all rather than the part read before the error.
            LogUtil.error("TitleXmlParser", String.valueOf(e));
            majors.clear();
            twoTitles.clear();
            threeTitles.clear();
        }
    }

    public static TitleXmlParser newInstance(Context context, String assetName) {
        return new TitleXmlParser(context, assetName);
    }

    /**
     * Same as newInstance: it parses again and does not return a cached instance.
     */
    public static TitleXmlParser getInstance(Context context, String assetName) {
        return newInstance(context, assetName);
    }

    public List<MajorZcInfo> parse() {
        return majors;
    }

    public List<MajorZcInfo> getOneTitles() {
        return majors;
    }

    public List<MajorZcInfo> getFirstTitles() {
        return majors;
    }

    public List<MajorZcInfo.TwoTitle> getTwoTitles() {
        return twoTitles;
    }

    public List<MajorZcInfo.TwoTitle> getSecondTitles() {
        return twoTitles;
    }

    public List<MajorZcInfo.TwoTitle.ThreeTitle> getThreeTitles() {
        return threeTitles;
    }

    public List<MajorZcInfo.TwoTitle.ThreeTitle> getThirdTitles() {
        return threeTitles;
    }
}
