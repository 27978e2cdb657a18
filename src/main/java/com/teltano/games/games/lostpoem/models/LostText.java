package com.teltano.games.games.lostpoem.models;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A poem with words to find, read from the assets' XML file &lt;name&gt;.xml:
 * <pre>
 * &lt;lostPoemes&gt;
 *     &lt;text level="1" title="…" author="…" resource="raw audio" image="drawable" header="…" footer="…" resume="…" publishDay="…"&gt;
 *         &lt;verse&gt;A line of the poem&lt;/verse&gt;
 *         &lt;serie&gt;&lt;word name="line" fakes="word,other"/&gt;&lt;/serie&gt;
 *     &lt;/text&gt;
 * &lt;/lostPoemes&gt;
 * </pre>
 * Each series lists words of the poem in reading order; a player plays the series one after the
 * other. The list of a level only reads the texts' attributes; the chosen text is then read whole.
 */
public class LostText {

    private static String color = "000000";
    private static List<LostText> texts = new ArrayList<>();
    private static LostText selectedText;

    private String file;
    private int index;
    private String title;
    private String author;
    private String resource;
    private String image;
    private String header;
    private String footer;
    private String resume;
    private String publishDay;
    private String content = "";
    private final List<ArrayList<Word>> series = new ArrayList<>();
    private ArrayList<Word> serie = new ArrayList<>();

    /** The colour of the words found, as RGB hex digits. */
    public static void setColor(String rgb) {
        color = String.format("%6s", rgb).replace(' ', '0');
    }

    public static void getTextsFromXml(Context context, String name, int level) throws XmlPullParserException {
        texts = new ArrayList<>();
        int index = 0;
        XmlPullParser parser = open(context, name);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("text")) {
                    if (String.valueOf(level).equals(parser.getAttributeValue(null, "level"))) {
                        LostText text = new LostText();
                        text.file = name;
                        text.index = index;
                        text.title = parser.getAttributeValue(null, "title");
                        text.author = parser.getAttributeValue(null, "author");
                        text.resource = parser.getAttributeValue(null, "resource");
                        text.image = parser.getAttributeValue(null, "image");
                        text.header = parser.getAttributeValue(null, "header");
                        text.footer = parser.getAttributeValue(null, "footer");
                        text.resume = parser.getAttributeValue(null, "resume");
                        text.publishDay = parser.getAttributeValue(null, "publishDay");
                        texts.add(text);
                    }
                    index++;
                }
            }
        } catch (IOException e) {
            throw new XmlPullParserException(e.toString());
        }
    }

    /** Reads the text's verses and series; a word not found in the verses makes the text unreadable. */
    public static void setSelectedText(Context context, LostText text) throws XmlPullParserException {
        XmlPullParser parser = open(context, text.file);
        StringBuilder content = new StringBuilder();
        text.series.clear();
        int index = -1;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("text")) {
                    index++;
                } else if (index == text.index && parser.getName().equals("verse")) {
                    if (content.length() > 0) content.append('\n');
                    content.append(parser.nextText().trim());
                } else if (index == text.index && parser.getName().equals("serie")) {
                    text.series.add(new ArrayList<>());
                } else if (index == text.index && parser.getName().equals("word")) {
                    text.series.get(text.series.size() - 1).add(text.place(content.toString(),
                            parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "fakes")));
                }
            }
        } catch (IOException e) {
            throw new XmlPullParserException(e.toString());
        }
        text.content = content.toString();
        text.setSerie(0);
        selectedText = text;
    }

    private static XmlPullParser open(Context context, String name) throws XmlPullParserException {
        try {
            InputStream in = context.getAssets().open(name + ".xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            return parser;
        } catch (IOException e) {
            throw new XmlPullParserException(e.toString());
        }
    }

    /** The word at its next whole-word place in the content, after the series' previous word. */
    private Word place(String content, String name, String fakes) throws XmlPullParserException {
        ArrayList<Word> words = series.get(series.size() - 1);
        int from = words.isEmpty() ? 0 : words.get(words.size() - 1).start + 1;
        int start = content.indexOf(name, from);
        while (start >= 0 && !(isBound(content, start - 1) && isBound(content, start + name.length())))
            start = content.indexOf(name, start + 1);
        if (start < 0)
            throw new XmlPullParserException("\"" + name + "\" is not in " + title);
        int line = 0;
        for (int i = 0; i < start; i++)
            if (content.charAt(i) == '\n') line++;
        Word word = new Word(name, line, false);
        word.start = start;
        word.getFakes().add(new Word(name, line, true));
        if (fakes != null)
            for (String fake : fakes.split(","))
                word.getFakes().add(new Word(fake.trim(), line, false));
        return word;
    }

    private static boolean isBound(String content, int i) {
        return i < 0 || i >= content.length() || !Character.isLetterOrDigit(content.charAt(i));
    }

    public static List<LostText> getTexts() {
        return texts;
    }

    public static LostText getSelectedText() {
        return selectedText;
    }

    public int getNbSeries() {
        return series.size();
    }

    /** Plays the series at index, with none of its words found yet. */
    public void setSerie(int index) {
        serie = index < series.size() ? series.get(index) : new ArrayList<>();
        for (Word word : serie) word.found = false;
    }

    public ArrayList<Word> getWordsToFind() {
        return serie;
    }

    /** Every word offered for the series, once each by name. */
    public ArrayList<Word> getAllFakes() {
        ArrayList<Word> all = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Word word : serie) {
            for (Word fake : word.getFakes()) {
                if (!names.contains(fake.getName())) {
                    names.add(fake.getName());
                    all.add(new Word(fake.getName(), fake.getLine(), false));
                }
            }
        }
        return all;
    }

    public void show(int index) {
        serie.get(index).found = true;
    }

    /** The word to find at index, null past the last one. */
    public Word wordToFind(int index) {
        return index < serie.size() ? serie.get(index) : null;
    }

    /**
     * The content as HTML: the words found in colour, the next one to find and the others as the
     * images "next_to_find.png" and "tofind.png".
     */
    public String getStringWithoutWords() {
        StringBuilder html = new StringBuilder();
        int from = 0;
        boolean nextGiven = false;
        for (Word word : serie) {
            html.append(escape(content.substring(from, word.start)));
            if (word.found) {
                html.append("<font color=\"#").append(color).append("\">").append(escape(word.getName())).append("</font>");
            } else if (!nextGiven) {
                html.append("<img src=\"next_to_find.png\">");
                nextGiven = true;
            } else {
                html.append("<img src=\"tofind.png\">");
            }
            from = word.start + word.getName().length();
        }
        return html.append(escape(content.substring(from))).toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public String getResume() {
        return resume;
    }

    public String getPublishDay() {
        return publishDay;
    }

    public String getContent() {
        return content;
    }

    /** The raw resource of the poem's audio. */
    public String getResource() {
        return resource;
    }
}
