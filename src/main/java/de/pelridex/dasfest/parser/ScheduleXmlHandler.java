/*
 * SAX handler that builds one Program from schedule XML. startElement opens a model object for
 * event, day, stage, artist and date elements. characters appends text to the field that matches
 * the innermost element, and endElement converts times and attaches finished objects to the
 * Program. A stack of element local names tracks the innermost element; it is pushed in
 * startElement and popped at the end of endElement, so peek in endElement still sees the element
 * being closed. The finished result is read through getEvent.
 */
package de.pelridex.dasfest.parser;

import de.pelridex.dasfest.model.Announcement;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.model.Showtime;
import de.pelridex.dasfest.model.Tag;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads program info from XML source
 */
public class ScheduleXmlHandler extends DefaultHandler {

    /**
     * Times must be a four-digit year, month and day, then 24-hour hours and minutes, laid out as
     * in this pattern; anything else is printed and leaves the target date unset.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Local names of the open elements, innermost on top.
     */
    private Stack<String> elementStack = new Stack<String>();

    private Program event;
    private Announcement day;
    private Showtime performance;
    private Tag stage;
    private Exhibitor artist;

    /**
     * Picture text of the open artist, or null when none has been seen.
     */
    private StringBuilder pictureBuffer;
    /**
     * Collects the text of the current StartTime or EndTime until it closes. It is reset after
     * each parse, whether the time parsed or not.
     */
    private String timeText = "";

    /**
     * Null until an event element has started.
     */
    public Program getEvent() {
        return event;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one element's text over several calls, so every field below is appended to
        // rather than set.
        String text = new String(ch, start, length);
        String element = elementStack.peek();

        if (event != null) {
            if ("eventID".equals(element)) {
                event.title += text;
            } else if ("eventname".equals(element)) {
                event.subtitle += text;
            }

            // These blocks are separate ifs, so every open object whose element name matches gets
            // the text; DayID, for example, feeds both day.title and performance.dayId when a day
            // and a date are both open.
            if (day != null) {
                if ("DayID".equals(element)) {
                    day.title += text;
                } else if ("DayName".equals(element)) {
                    day.text += text;
                } else if ("StartTime".equals(element)) {
                    timeText += text; // time is converted to date, using both day element and performance elements
                } else if ("EndTime".equals(element)) {
                    timeText += text; // time is converted to date, using both day element and performance elements
                }
            }

            if (stage != null) {
                if ("stageID".equals(element)) {
                    stage.name += text;
                } else if ("stageName".equals(element)) {
                    stage.value += text;
                }
            }

            if (performance != null) {
                if ("StageID".equals(element)) {
                    performance.stageId += text;
                } else if ("DayID".equals(element)) {
                    performance.dayId += text;
                } else if ("DateID".equals(element)) {
                    performance.key += text;
                } else if ("StartTime".equals(element)) {
                    timeText += text; // time is converted to date, using both day element and performance elements
                } else if ("EndTime".equals(element)) {
                    timeText += text; // time is converted to date, using both day element and performance elements
                }
            }

            if (artist != null) {
                if ("ArtistID".equals(element)) {
                    artist.imageKey += text;
                } else if ("ArtistName".equals(element)) {
                    artist.name += text;
                } else if ("ArtistDescription".equals(element)) {
                    artist.description += text;
                } else if ("ArtistLink".equals(element)) {
                    // Appends to the last entry, which is the empty string startElement added for
                    // this ArtistLink; with links ["x", ""], the text goes to index 1.
                    int link = artist.getLinks().size() - 1; // the link opened in startElement
                    artist.getLinks().set(link, artist.getLinks().get(link) + text);
                } else if ("ArtistPicture".equals(element)) {
                    if (pictureBuffer == null) {
                        pictureBuffer = new StringBuilder();
                    }
                    pictureBuffer.append(text); // collected until the artist element closes
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // A start or end time belongs to the open date if there is one, otherwise to the open day.
        if (performance != null) {
            if ("StartTime".equals(elementStack.peek())) {
                try {
                    performance.startTime = DATE_FORMAT.parse(timeText); // convert time to date
                    timeText = "";
                } catch (ParseException e) {
                    // A bad time is printed and skipped; timeText is still cleared so the next
                    // time element starts empty.
                    e.printStackTrace();
                    timeText = "";
                }
            } else if ("EndTime".equals(elementStack.peek())) {
                try {
                    performance.endTime = DATE_FORMAT.parse(timeText); // convert time to date
                    timeText = "";
                } catch (ParseException e) {
                    e.printStackTrace();
                    timeText = "";
                }
            }
        } else if (day != null) {
            if ("StartTime".equals(elementStack.peek())) {
                try {
                    day.validFrom = DATE_FORMAT.parse(timeText);
                    timeText = "";
                } catch (ParseException e) {
                    e.printStackTrace();
                    timeText = "";
                }
            } else if ("EndTime".equals(elementStack.peek())) {
                try {
                    day.validUntil = DATE_FORMAT.parse(timeText);
                    timeText = "";
                } catch (ParseException e) {
                    e.printStackTrace();
                    timeText = "";
                }
            }
        }

        // Matches on localName, as startElement does, so the parser must report local names.
        if (localName.equals("artist")) {
            event.getExhibitors().add(artist);

            // now set buffered image data
            if (pictureBuffer != null) {
                // The artist is already in the list, but it is the same object, so setting image
                // data after the add still reaches it.
                artist.setImageData(pictureBuffer.toString());
            }
            // Cleared so the next artist's picture does not append to this one.
            pictureBuffer = null;
            artist = null;
        } else if (localName.equals("day")) {
            event.getAnnouncements().add(day);
            day = null;
        } else if (localName.equals("stage")) {
            event.getTags().add(stage);
            stage = null;
        } else if (localName.equals("date")) {
            // link date to the currently open artist
            if (artist != null) {
                artist.addShowtime(performance);
                performance = null;
            }
        }

        // Popped last so that all checks above saw the closing element on top.
        elementStack.pop();
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Pushed first so characters for this element see it on top.
        elementStack.push(localName);

        if (localName.equals("event")) {
            // An object is created only when none of its kind is open, so a nested element with
            // the same name keeps filling the outer one.
            if (event == null) {
                event = new Program();
            }
        } else if (localName.equals("day")) {
            if (day == null) {
                day = new Announcement();
            }
        } else if (localName.equals("stage")) {
            if (stage == null) {
                stage = new Tag();
            }
        } else if (localName.equals("artist")) {
            if (artist == null) {
                artist = new Exhibitor();
            }
        } else if (localName.equals("date")) {
            if (performance == null) {
                performance = new Showtime();
            }
        } else if (localName.equals("ArtistLink") && artist != null) {
            // Opens an empty link slot that characters fills by appending.
            artist.getLinks().add("");
        }
    }
}
