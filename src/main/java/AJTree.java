/*
 * Shows a collapsible tree menu, with icons, hover effects, scrollbars and slide animations, in an
 * applet configured entirely by applet parameters. init reads the settings in a fixed order and
 * builds a linked tree of Widget nodes through the recursive loadNode, which uses first-child and
 * next-sibling links. It registers every image with one MediaTracker ID. The run thread waits for
 * those images and then repaints every 10 ms; paint draws the tree into an offscreen buffer and
 * records each node's position. The mouse handlers hit-test against those recorded positions,
 * change node states, follow links or call page JavaScript, and set the fields that paint steps
 * through for expand and collapse animations.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import netscape.javascript.JSObject;

/**
 * The applet is its own Runnable: start hands this object to a new Thread, so the fields below are
 * read by paint on the repaint path and written by the mouse event handlers.
 */
public class AJTree extends Applet implements Runnable {
    
    // Encoded string constants
    private static String paramList = "\uf9c1\uf9df\uf9d2\uf9c2\uf9de\uf99a\uf9de\uf9d3\uf9df\uf9d1\uf9de\uf9c2\uf99a\uf9df\uf9d5\uf9d9\uf9d8\uf9c5\uf99a\uf9df\uf9d5\uf9d9\uf9d8\uf9c5\uf9d5\uf9d7\uf9da\uf9d3\uf99a\uf9da\uf9d3\uf9d0\uf9c2\uf99a\uf9c2\uf9d9\uf9c6\uf99a\uf9d0\uf9d9\uf9d8\uf9c2\uf99a\uf9d0\uf9d9\uf9d8\uf9c2\uf9c5\uf9c2\uf9cf\uf9da\uf9d3\uf99a\uf9d0\uf9d9\uf9d8\uf9c2\uf9c5\uf9df\uf9cc\uf9d3\uf99a\uf9c6\uf9d7\uf9d2\uf9d2\uf9df\uf9d8\uf9d1\uf99a\uf9d0\uf9df\uf9da\uf9da\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9da\uf9df\uf9d8\uf9d3\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9de\uf9d9\uf9c0\uf9d3\uf9c4\uf9df\uf9db\uf9d7\uf9d1\uf9d3\uf99a\uf9c5\uf9de\uf9d7\uf9c6\uf9d3\uf99a\uf9c5\uf9de\uf9d7\uf9d2\uf9d3\uf99a\uf9c3\uf9d8\uf9d2\uf9d3\uf9c4\uf9da\uf9df\uf9d8\uf9d3\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9d4\uf9da\uf9df\uf9d8\uf9dd\uf99a\uf9d4\uf9da\uf9df\uf9d8\uf9dd\uf9c6\uf9d3\uf9c4\uf9df\uf9d9\uf9d2\uf99a\uf9c2\uf9c4\uf9d3\uf9d3\uf9da\uf9df\uf9d8\uf9d3\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9d4\uf9d9\uf9ce\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9c2\uf9c4\uf9d3\uf9d3\uf9da\uf9df\uf9d8\uf9d3\uf9c5\uf99a\uf9d4\uf9d1\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9d4\uf9d1\uf9df\uf9db\uf9d7\uf9d1\uf9d3\uf99a\uf9d4\uf9d1\uf9db\uf9d9\uf9d2\uf9d3\uf99a\uf9c2\uf9d3\uf9ce\uf9c2\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9de\uf9d9\uf9c0\uf9d3\uf9c4\uf9c2\uf9d3\uf9ce\uf9c2\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9d7\uf9d5\uf9c2\uf9df\uf9c0\uf9d3\uf9c2\uf9d3\uf9ce\uf9c2\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9d4\uf9d3\uf9c0\uf9d3\uf9da\uf9c1\uf9df\uf9d2\uf9c2\uf9de\uf99a\uf9d4\uf9d3\uf9c0\uf9d3\uf9da\uf9da\uf9df\uf9d1\uf9de\uf9c2\uf99a\uf9d4\uf9d3\uf9c0\uf9d3\uf9da\uf9d2\uf9d7\uf9c4\uf9dd\uf99a\uf9de\uf9d9\uf9c0\uf9d3\uf9c4\uf9db\uf9d9\uf9d2\uf9d3\uf99a\uf9c5\uf9de\uf9d7\uf9d2\uf9d9\uf9c1\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9c5\uf9de\uf9d7\uf9d2\uf9d9\uf9c1\uf9c5\uf9df\uf9cc\uf9d3\uf99a\uf9c5\uf9de\uf9d7\uf9d2\uf9d9\uf9c1\uf99a\uf9de\uf9df\uf9d1\uf9de\uf9da\uf9df\uf9d1\uf9de\uf9c2\uf9d5\uf9d9\uf9da\uf9d9\uf9c4\uf99a\uf9de\uf9df\uf9d1\uf9de\uf9da\uf9df\uf9d1\uf9de\uf9c2\uf99a\uf9c3\uf9c6\uf9df\uf9db\uf9d7\uf9d1\uf9d3\uf99a\uf9d2\uf9d9\uf9c1\uf9d8\uf9df\uf9db\uf9d7\uf9d1\uf9d3\uf99a\uf9c0\uf9c2\uf9de\uf9c3\uf9db\uf9d4\uf9df\uf9db\uf9d7\uf9d1\uf9d3\uf99a\uf9c0\uf9c2\uf9c4\uf9d7\uf9d5\uf9dd\uf9df\uf9db\uf9d7\uf9d1\uf9d3\uf99a\uf9da\uf9d3\uf9d0\uf9c2\uf9df\uf9db\uf9d7\uf9d1\uf9d3\uf99a\uf9c4\uf9df\uf9d1\uf9de\uf9c2\uf9df\uf9db\uf9d7\uf9d1\uf9d3\uf99a\uf9de\uf9c2\uf9de\uf9c3\uf9db\uf9d4\uf9df\uf9db\uf9d7\uf9d1\uf9d3\uf99a\uf9de\uf9c2\uf9c4\uf9d7\uf9d5\uf9dd\uf9df\uf9db\uf9d7\uf9d1\uf9d3\uf99a\uf9c5\uf9d5\uf9c4\uf9d9\uf9da\uf9da\uf9c5\uf9df\uf9cc\uf9d3\uf99a\uf9c2\uf9de\uf9c3\uf9db\uf9d4\uf9da\uf9d3\uf9d8\uf9d1\uf9c2\uf9de\uf99a\uf9d3\uf9ce\uf9c6\uf9d7\uf9d8\uf9d2\uf9d7\uf9da\uf9da\uf99a\uf9d3\uf9ce\uf9c6\uf9d7\uf9d8\uf9d2\uf9c4\uf9d9\uf9d9\uf9c2\uf99a\uf9d7\uf9d8\uf9df\uf9db\uf9c5\uf9c2\uf9d3\uf9c6\uf99a\uf9dd\uf9d3\uf9cf";
    /**
     * Splits paramList into parameter names in init, and splits the code base list in the same
     * way.
     */
    private static String paramSeparator = "\uf99a";
    /**
     * Printed between each parameter name and its value when init logs the configuration.
     */
    private static String valueSeparator = "\uf996\uf98b\uf996";
    private static String emptyText = "";
    /**
     * Target frame passed to showDocument when reading the configuration fails.
     */
    private static String errorTarget = "\uf9e9\uf9c5\uf9d3\uf9da\uf9d0";
    private static String errorMessage = "\uf9f7\uf9fc\uf9e2\uf9c4\uf9d3\uf9d3\uf98c\uf996\uf9d7\uf996\uf9c6\uf9d7\uf9c4\uf9d7\uf9db\uf9d3\uf9c2\uf9d3\uf9c4\uf996\uf9df\uf9c5\uf996\uf9db\uf9df\uf9c5\uf9c5\uf9df\uf9d8\uf9d1\uf996\uf9d9\uf9c4\uf996\uf9c1\uf9c4\uf9d9\uf9d8\uf9d1";
    private static String fontBoldValue = "\uf9d4\uf9d9\uf9da\uf9d2";
    private static String fontItalicValue = "\uf9df\uf9c2\uf9d7\uf9da\uf9df\uf9d5";
    /**
     * Parameter name of the first tree node; loadNode reads its trailing index suffix to form the
     * names of the following top-level siblings.
     */
    private static String rootKey = "\uf9d8\uf9d9\uf9d2\uf9d3\uf9e9\uf987";
    private static String shadeName1 = "\uf9c4\uf9d3\uf9d2";
    private static String shadeName2 = "\uf9db\uf9d7\uf9c4\uf9d9\uf9d9\uf9d8";
    private static String shadeName3 = "\uf9d1\uf9c4\uf9d3\uf9d3\uf9d8";
    private static String shadeName4 = "\uf9da\uf9df\uf9db\uf9d3";
    private static String shadeName5 = "\uf9cf\uf9d3\uf9da\uf9da\uf9d9\uf9c1";
    private static String shadeName6 = "\uf9c5\uf9d7\uf9d8\uf9d2";
    private static String shadeName7 = "\uf9db\uf9d7\uf9d1\uf9d3\uf9d8\uf9c2\uf9d7";
    private static String shadeName8 = "\uf9c1\uf9de\uf9df\uf9c2\uf9d3";
    private static String shadeName9 = "\uf9d4\uf9da\uf9d7\uf9d5\uf9dd";
    private static String codeBaseKey = "";
    private static String trueValue = "\uf9cf\uf9d3\uf9c5";
    private static String drawModeShape = "\uf9c5\uf9de\uf9d7\uf9c6\uf9d3";
    private static String shapeRoundRect = "\uf9c4\uf9d9\uf9c3\uf9d8\uf9d2\uf9c4\uf9d3\uf9d5\uf9c2";
    private static String shapeRect = "\uf9c4\uf9d3\uf9d5\uf9c2";
    private static String shapeOval = "\uf9d9\uf9c0\uf9d7\uf9da";
    private static String fillRoundRect = "\uf9d0\uf9df\uf9da\uf9da\uf9c4\uf9d9\uf9c3\uf9d8\uf9d2\uf9c4\uf9d3\uf9d5\uf9c2";
    private static String fillRect = "\uf9d0\uf9df\uf9da\uf9da\uf9c4\uf9d3\uf9d5\uf9c2";
    private static String fillOval = "\uf9d0\uf9df\uf9da\uf9da\uf9d9\uf9c0\uf9d7\uf9da";
    private static String fillImage = "\uf9c5\uf9de\uf9d7\uf9d2\uf9d3";
    private static String fillLine = "\uf9c3\uf9d8\uf9d2\uf9d3\uf9c4\uf9da\uf9df\uf9d8\uf9d3";
    private static String drawModePolygon = "\uf9d4\uf9d3\uf9c0\uf9d3\uf9da";
    private static String drawModeText = "\uf9c2\uf9d3\uf9ce\uf9c2";
    private static String drawModeImage = "\uf9df\uf9db\uf9d7\uf9d1\uf9d3";
    private static String emptyUrl = "";
    /**
     * Precedes a node's position number in its parameter name; loadNode looks for it two, three or
     * four characters from the end, so a position number can have one to three digits.
     */
    private static String indexMarker = "\uf9e9";
    /**
     * Separates the eight fields packed into one node parameter.
     */
    private static String fieldSeparator = "\uf9ca";
    /**
     * Placeholder for an absent node field: label, URL, status, hover image, open image or action.
     * StringTokenizer treats consecutive separators as one, so an absent field written as an empty
     * string would shift every later field; this marker keeps the count.
     */
    private static String emptyValue = "\uf99b";
    /**
     * Splits a node's action field into the action kind and the JavaScript function name.
     */
    private static String actionSeparator = "\uf98c";
    private static String actionJsFunc = "\uf9d5\uf9da\uf9df\uf9d5\uf9dd";
    private static String actionJsOnHover = "\uf9de\uf9d9\uf9c0\uf9d3\uf9c4";
    /**
     * Appended to a node's full parameter name to form the name of its first child, which loadNode
     * then parses for its own index suffix.
     */
    private static String childSuffix = "\uf9e9\uf987";
    private static String loadingMessage = "\uf9fa\uf9d9\uf9d7\uf9d2\uf9df\uf9d8\uf9d1\uf998\uf998\uf998";
    private static String naturalSizeValue = "\uf9d8\uf9d7\uf9c2\uf9c3\uf9c4\uf9d7\uf9da";
    private static String defaultStatus = "\uf99b";
    private static String defaultLabel = "\uf9e3\uf9d8\uf9c4\uf9d3\uf9d1\uf9df\uf9c5\uf9c2\uf9d3\uf9c4\uf9d3\uf9d2";
    private static String visitLogPrefix = "\uf9fc\uf9d7\uf9c0\uf9d7\uf9e5\uf9d5\uf9c4\uf9df\uf9c6\uf9c2\uf98c\uf996";
    private static String jsErrorMessage = "\uf9f7\uf9fc\uf9e2\uf9c4\uf9d3\uf9d3\uf98c\uf996\uf9c2\uf9de\uf9d3\uf996\uf9fc\uf9d7\uf9c0\uf9d7\uf9e5\uf9d5\uf9c4\uf9df\uf9c6\uf9c2\uf996\uf9d5\uf9d7\uf9da\uf9da\uf996\uf9d0\uf9d7\uf9df\uf9da\uf9d3\uf9d2";
    private static String urlErrorMessage = "\uf9f7\uf9fc\uf9e2\uf9c4\uf9d3\uf9d3\uf98c\uf996\uf9c1\uf9c4\uf9d9\uf9d8\uf9d1\uf996\uf9d7\uf9d2\uf9d2\uf9c4\uf9d3\uf9c5\uf9c5";
    /**
     * Compared in init, through getDefaultCheck, with the configured check value.
     */
    private static String defaultCheck = "";
    
    // Decode the string constants
    static {
        // Static field initializers run first in textual order, so every field already holds its
        // masked text when this block replaces each with its unmasked form. This happens before
        // any instance exists, so init and all later code see only unmasked values.
        paramList = decodeString(paramList);
        paramSeparator = decodeString(paramSeparator);
        valueSeparator = decodeString(valueSeparator);
        emptyText = decodeString(emptyText);
        errorTarget = decodeString(errorTarget);
        errorMessage = decodeString(errorMessage);
        fontBoldValue = decodeString(fontBoldValue);
        fontItalicValue = decodeString(fontItalicValue);
        rootKey = decodeString(rootKey);
        shadeName1 = decodeString(shadeName1);
        shadeName2 = decodeString(shadeName2);
        shadeName3 = decodeString(shadeName3);
        shadeName4 = decodeString(shadeName4);
        shadeName5 = decodeString(shadeName5);
        shadeName6 = decodeString(shadeName6);
        shadeName7 = decodeString(shadeName7);
        shadeName8 = decodeString(shadeName8);
        shadeName9 = decodeString(shadeName9);
        codeBaseKey = decodeString(codeBaseKey);
        trueValue = decodeString(trueValue);
        drawModeShape = decodeString(drawModeShape);
        shapeRoundRect = decodeString(shapeRoundRect);
        shapeRect = decodeString(shapeRect);
        shapeOval = decodeString(shapeOval);
        fillRoundRect = decodeString(fillRoundRect);
        fillRect = decodeString(fillRect);
        fillOval = decodeString(fillOval);
        fillImage = decodeString(fillImage);
        fillLine = decodeString(fillLine);
        drawModePolygon = decodeString(drawModePolygon);
        drawModeText = decodeString(drawModeText);
        drawModeImage = decodeString(drawModeImage);
        emptyUrl = decodeString(emptyUrl);
        indexMarker = decodeString(indexMarker);
        fieldSeparator = decodeString(fieldSeparator);
        emptyValue = decodeString(emptyValue);
        actionSeparator = decodeString(actionSeparator);
        actionJsFunc = decodeString(actionJsFunc);
        actionJsOnHover = decodeString(actionJsOnHover);
        childSuffix = decodeString(childSuffix);
        loadingMessage = decodeString(loadingMessage);
        naturalSizeValue = decodeString(naturalSizeValue);
        defaultStatus = decodeString(defaultStatus);
        defaultLabel = decodeString(defaultLabel);
        visitLogPrefix = decodeString(visitLogPrefix);
        jsErrorMessage = decodeString(jsErrorMessage);
        urlErrorMessage = decodeString(urlErrorMessage);
        defaultCheck = decodeString(defaultCheck);
    }

    /**
     * Head of the top-level sibling chain; addRootNode can replace it with a new node linked in
     * front of the old head.
     */
    Widget rootNode;
    /**
     * Holds the fresh Widget that the next successful loadNode call fills in; a key with no
     * parameter returns early and leaves it untouched for the next attempt.
     */
    Widget pendingNode;
    /**
     * Node that the next loaded node attaches to, as a first child in mode 0 or as a next sibling
     * in mode 1.
     */
    Widget lastNode;
    boolean ready;
    /**
     * Fraction of a row's height used as the icon size; it also positions icons and toggle boxes.
     */
    double scale;
    String showIcons;
    int offsetX;
    int offsetY;
    String fontName;
    String fontStyle;
    int fontSize;
    int padding;
    Color colorNormal;
    Color colorHover;
    Color colorActive;
    Color fillColor;
    Color lineColor;
    Graphics offscreenGraphics;
    Image offscreenImage;
    /**
     * Node currently shown in the hover state; mouseMove uses it to detect when the pointer
     * leaves.
     */
    Widget hoverNode;
    String shapeType;
    String blinkMode;
    /**
     * Drawing offsets for the whole tree, kept as the negated scrollbar values; expand and
     * collapse animations move scrollY temporarily.
     */
    int scrollX;
    int scrollY;
    boolean active;
    String showLines;
    Color lineDrawColor;
    Color connectorFill;
    String bgImageName;
    Color backgroundColor;
    Image backgroundImage;
    String bgMode;
    int bevelWidth;
    Color bevelLight;
    Color bevelDark;
    String drawMode;
    Color shadowColor;
    int textShadowSteps;
    String textShadow;
    Widget clickNode;
    Font font;
    int spareCount;
    boolean spareFlag;
    boolean extraFlag;
    boolean auxFlag;
    String checkValue;
    Widget addedNode;
    /**
     * Pixels that scrollY moves per frame during an expand or collapse slide.
     */
    int animStep;
    String vUpImageName;
    String vDownImageName;
    String vThumbImageName;
    String vTrackImageName;
    String hLeftImageName;
    String hRightImageName;
    String hThumbImageName;
    String hTrackImageName;
    Image vUpImage;
    Image vDownImage;
    Image vThumbImage;
    Image vTrackImage;
    Image hLeftImage;
    Image hRightImage;
    Image hThumbImage;
    Image hTrackImage;
    /**
     * Thickness of both scrollbars; computeBounds subtracts it from the visible area on the side
     * where a bar is needed.
     */
    int scrollSize;
    int thumbLength;
    ScrollBar hScrollbar;
    ScrollBar vScrollbar;
    MediaTracker mediaTracker;
    int lastX;
    int lastY;
    Thread thread;
    boolean started;
    Widget shadowNode;
    Graphics spareGraphics;
    /**
     * A single blink counter for all highlighted nodes; each blinking outline drawn advances it,
     * so the speed depends on how many nodes are highlighted per frame.
     */
    int blinkCounter;
    int blinkPeriod;
    /**
     * Rebuilt for every fillImage highlight drawn; it holds one colorArgb entry per pixel of the
     * node box.
     */
    int[] pixels;
    Image pixelImage;
    /**
     * Half-transparent ARGB colour, with alpha 0x80 in the top byte, chosen in init from the shade
     * name and used by the fillImage highlight.
     */
    int colorArgb;
    String expandAll;
    String highlightMode;
    Color highlightColor;
    Widget selectedNode;
    /**
     * Extent of the content, including the offsets, as computed by computeBounds.
     */
    int totalWidth;
    int totalHeight;
    /**
     * Visible area after room is reserved for any needed scrollbar.
     */
    int viewWidth;
    int viewHeight;
    Color underlineColor;
    Image hoverBgImage;
    String expandRoot;
    int width;
    int height;
    /**
     * Top edge of the screen clip during an animation, just below the row that was toggled, so
     * rows above it keep their on-screen pixels.
     */
    int slideClipY;
    /**
     * Height of the child block being shown or hidden; while non-zero, paint leaves it out of the
     * vertical scrollbar decision.
     */
    int slideHeight;
    /**
     * Value of scrollY at which the current slide stops.
     */
    int slideTarget;
    boolean collapsing;
    boolean expanding;
    /**
     * Node to mark collapsed when the collapse slide finishes; it stays expanded during the slide
     * so its children are still drawn.
     */
    Widget animNode;

    public void init() {
        // Asks the JVM to collect garbage before images and buffers are allocated.
        System.gc();

        // When the applet reports a zero width or height, init sleeps once for 1500 ms before
        // going on; an interrupt ends the wait early and is ignored. The buffer size comes from
        // the width and height parameters, not from bounds.
        if (bounds().width == 0 || bounds().height == 0) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {}
        }

        // paramList must hold at most 50 names, because each token is stored at keys[p++] in a
        // 50-slot array.
        int MAX_PARAMS = 50;
        String keys[] = new String[MAX_PARAMS];
        String values[] = new String[MAX_PARAMS];
        
        StringTokenizer st = new StringTokenizer(paramList, paramSeparator);
        int p = 0;
        
        while (st.hasMoreTokens()) {
            keys[p++] = st.nextToken();
        }

        for (int i = 0; i < MAX_PARAMS; i++) {
            values[i] = this.getParameter(keys[i]);
            // Logs every name and value pair to standard output; an unset parameter prints as
            // null.
            System.out.println(keys[i] + valueSeparator + values[i]);
        }

        // One Widget serves as root, pending and last node, so that loadNode(rootKey, 3) fills in
        // the root itself.
        pendingNode = new Widget();
        lastNode = pendingNode;
        rootNode = pendingNode;

        // Fallback text colours, replaced further down once parsing reaches those settings.
        colorNormal = Color.black;
        colorHover = Color.red;
        colorActive = Color.green;

        // All images are added under ID 0, so a single waitForID or checkID call covers scrollbar
        // parts, backgrounds and node icons alike.
        mediaTracker = new MediaTracker(this);
        int counter = 0;
        String shadeName = emptyText;

        // The settings are consumed strictly in order through counter, so the n-th name in
        // paramList must belong to the n-th setting read here. A missing value, a non-number in an
        // integer field or a colour shorter than six characters throws and lands in the catch
        // below.
        try {
            width = Integer.parseInt(values[counter++]);
            height = Integer.parseInt(values[counter++]);
            showIcons = values[counter++];

            // Parsed as a double; for example "0.8" makes icons 80% of the row height.
            scale = Double.valueOf(values[counter++]).doubleValue();

            offsetX = Integer.parseInt(values[counter++]);
            offsetY = Integer.parseInt(values[counter++]);

            fontName = values[counter++];
            fontStyle = values[counter++];
            fontSize = Integer.parseInt(values[counter++]);
            padding = Integer.parseInt(values[counter++]);

            fillColor = parseColor(values[counter++]);
            lineColor = parseColor(values[counter++]);

            // Image used by the image highlight mode, loaded relative to the code base and
            // registered with the tracker later.
            hoverBgImage = this.getImage(this.getCodeBase(), values[counter++]);

            shapeType = values[counter++];
            // Kept in a local variable; it only selects colorArgb after the tree is loaded.
            shadeName = values[counter++];
            underlineColor = parseColor(values[counter++]);

            blinkMode = values[counter++];
            blinkPeriod = Integer.parseInt(values[counter++]);

            lineDrawColor = parseColor(values[counter++]);
            connectorFill = parseColor(values[counter++]);
            showLines = values[counter++];

            backgroundColor = parseColor(values[counter++]);
            bgImageName = values[counter++];
            bgMode = values[counter++];

            colorNormal = parseColor(values[counter++]);
            colorHover = parseColor(values[counter++]);
            colorActive = parseColor(values[counter++]);

            bevelWidth = Integer.parseInt(values[counter++]);
            bevelLight = parseColor(values[counter++]);
            bevelDark = parseColor(values[counter++]);
            drawMode = values[counter++];

            shadowColor = parseColor(values[counter++]);
            textShadowSteps = Integer.parseInt(values[counter++]);
            textShadow = values[counter++];

            highlightColor = parseColor(values[counter++]);
            highlightMode = values[counter++];

            vUpImageName = values[counter++];
            vDownImageName = values[counter++];
            vThumbImageName = values[counter++];
            vTrackImageName = values[counter++];

            hLeftImageName = values[counter++];
            hRightImageName = values[counter++];
            hThumbImageName = values[counter++];
            hTrackImageName = values[counter++];

            scrollSize = Integer.parseInt(values[counter++]);
            thumbLength = Integer.parseInt(values[counter++]);

            expandAll = values[counter++];
            expandRoot = values[counter++];

            animStep = Integer.parseInt(values[counter++]);
            checkValue = values[counter++];
        } catch (Exception e) {
            System.out.println(e.toString());
            getAppletContext().showDocument(getDocumentBase(), AJTree.errorTarget);
            System.out.println(AJTree.errorMessage);
            stop();
            System.exit(1);
        }

        // The back buffer is sized from the width and height parameters; paint fills and copies
        // exactly this area.
        offscreenImage = this.createImage(width, height);
        offscreenGraphics = offscreenImage.getGraphics();

        hoverNode = null;
        clickNode = null;

        // Only exact matches for the bold or italic value change the style; any other text gives a
        // plain font.
        if (fontStyle.equals(fontBoldValue)) {
            font = new Font(fontName, Font.BOLD, fontSize);
        } else if (fontStyle.equals(fontItalicValue)) {
            font = new Font(fontName, Font.ITALIC, fontSize);
        } else {
            font = new Font(fontName, Font.PLAIN, fontSize);
        }

        // Must come after the font, padding, expandAll and expandRoot are set, because loadNode
        // measures labels with the font and applies both expand flags to each node.
        loadNode(rootKey, 3);

        // Maps the shade name to a fixed ARGB value, all with alpha 0x80; a name that matches none
        // of the nine falls through to the final value.
        if (shadeName.equals(shadeName1)) {
            colorArgb = 0x80ff0000;
        } else if (shadeName.equals(shadeName2)) {
            colorArgb = 0x80800000;
        } else if (shadeName.equals(shadeName3)) {
            colorArgb = 0x80008000;
        } else if (shadeName.equals(shadeName4)) {
            colorArgb = 0x8000ff00;
        } else if (shadeName.equals(shadeName5)) {
            colorArgb = 0x80ffff00;
        } else if (shadeName.equals(shadeName6)) {
            colorArgb = 0x80e9d0a3;
        } else if (shadeName.equals(shadeName7)) {
            colorArgb = 0x80ff00ff;
        } else if (shadeName.equals(shadeName8)) {
            colorArgb = 0x80ffffff;
        } else if (shadeName.equals(shadeName9)) {
            colorArgb = 0x80000000;
        } else {
            colorArgb = 0x800000ff;
        }

        // When the configured check value differs from what getDefaultCheck returns, an extra node
        // is put at the head of the top-level chain. This has to run after loadNode, because
        // addRootNode copies the loaded root's target and row height.
        if (!checkValue.equals(getDefaultCheck())) {
            addRootNode();
        }

        // Compares the code base against a list of entries; the result is not used
        String codeBaseString = codeBaseKey;
        StringTokenizer stringTokenizer = new StringTokenizer(codeBaseString, paramSeparator);
        int k = 0;
        while (stringTokenizer.hasMoreTokens()) {
            if (this.getCodeBase().toString().equals(stringTokenizer.nextToken())) {
                int matched = 1;
                break;
            }
        }

        // Each scrollbar image is added to tracker ID 0, so paint keeps showing the loading text
        // until all of them, the node icons and both backgrounds have loaded.
        vUpImage = this.getImage(this.getCodeBase(), vUpImageName);
        mediaTracker.addImage(vUpImage, 0);
        vDownImage = this.getImage(this.getCodeBase(), vDownImageName);
        mediaTracker.addImage(vDownImage, 0);
        vThumbImage = this.getImage(this.getCodeBase(), vThumbImageName);
        mediaTracker.addImage(vThumbImage, 0);
        vTrackImage = this.getImage(this.getCodeBase(), vTrackImageName);
        mediaTracker.addImage(vTrackImage, 0);

        hLeftImage = this.getImage(this.getCodeBase(), hLeftImageName);
        mediaTracker.addImage(hLeftImage, 0);
        hRightImage = this.getImage(this.getCodeBase(), hRightImageName);
        mediaTracker.addImage(hRightImage, 0);
        hThumbImage = this.getImage(this.getCodeBase(), hThumbImageName);
        mediaTracker.addImage(hThumbImage, 0);
        hTrackImage = this.getImage(this.getCodeBase(), hTrackImageName);
        mediaTracker.addImage(hTrackImage, 0);

        mediaTracker.addImage(hoverBgImage, 0);
        backgroundImage = this.getImage(this.getCodeBase(), bgImageName);
        mediaTracker.addImage(backgroundImage, 0);
        // Must run before the scrollbars are built, since their ranges use totalHeight,
        // viewHeight, totalWidth and viewWidth. No node has been drawn yet, so every posX is still
        // zero and maxRight counts only label widths and row heights.
        this.computeBounds();

        // The scroll range runs from 0 to the overflow plus 50 pixels; for example, totalHeight
        // 400 and viewHeight 300 give a maximum of 150. The vertical bar passes 0 in the argument
        // where the horizontal bar passes 1.
        vScrollbar = new ScrollBar(vTrackImage, vThumbImage, vDownImage, vUpImage,
                width, height, 0, totalHeight - viewHeight + 50, 0, scrollSize, thumbLength);
        hScrollbar = new ScrollBar(hTrackImage, hThumbImage, hRightImage, hLeftImage,
                width, height, 0, totalWidth - viewWidth + 50, 1, scrollSize, thumbLength);
    }

    /**
     * Creates a thread only when none is recorded, so repeated start calls do not stack threads.
     */
    public void start() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Ends the thread and clears the reference, so the next start creates a new one.
     */
    public void stop() {
        if (thread != null) {
            thread.stop();
            thread = null;
        }
    }

    /**
     * The first call waits for all ID 0 images, repaints once, sets started and then calls itself
     * to enter the endless loop. That loop repaints every 10 ms, which is what drives blinking and
     * the expand and collapse slides. If the wait throws, the thread just returns and no loop
     * runs.
     */
    public void run() {
        if (started) {
            // Repaint continuously once the images are loaded
            while (true) {
                repaint();
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            }

        } else {
            try {
                mediaTracker.waitForID(0);
                repaint();
                started = true;
                run();
            } catch (Exception e) {
                return;
            }
            return;
        }
    }

    /**
     * Measures the content and decides which sides need a scrollbar. For example, width 200,
     * height 300, scrollSize 16, totalWidth 150 and totalHeight 500 hit the vertical-only case and
     * give viewWidth 184 and viewHeight 300. A horizontal overflow takes its room from the height,
     * and a vertical overflow from the width.
     */
    void computeBounds() {
        totalWidth = maxRight(rootNode, 0) + offsetX;
        totalHeight = subtreeHeight(rootNode) + offsetY;
        if (totalWidth > width && totalHeight > height) {
            viewWidth = width - scrollSize;
            viewHeight = height - scrollSize;
        } else if (totalWidth > width) {
            viewWidth = width;
            viewHeight = height - scrollSize;
        } else if (totalHeight > height) {
            viewWidth = width - scrollSize;
            viewHeight = height;
        } else {
            viewWidth = width;
            viewHeight = height;
        }
    }

    /**
     * Draws one node's highlight, icon, state decoration and label, and records where it was
     * drawn.
     */
    void drawNode(Widget widget, int x, int y, Graphics g) {
        // indentedX keeps the icon column, and x moves right by the scaled row height so the label
        // starts after the icon. For example, height 20 and scale 0.8 move the label 16 pixels
        // right; the icon is drawn 16 by 16, 2 pixels left of indentedX and 2 pixels down, because
        // (1 - 0.8) * 20 / 2 = 2.
        int indentedX = x;
        x += (int) (widget.height * scale);

        // These positions are what contains, findToggleBoxAt, the connector drawing and maxRight
        // use later, so hit-testing always reflects the most recent paint.
        widget.posX = x;
        widget.posY = y;

        // The selected node gets a filled box inset by 1 pixel at the sides and 2 pixels at top
        // and bottom, under everything else.
        if (highlightMode.equals(trueValue) && selectedNode != null && widget == selectedNode) {
            g.setColor(highlightColor);
            g.fillRect(widget.posX + 1, widget.posY + 2, widget.width - 2, widget.height - 4);
        }

        // An expanded node with children shows its open image; otherwise a resting node (state 0)
        // shows its normal image, and a hovered or pressed node (state 1 or 2) shows its hover
        // image.
        if (showIcons.equals(trueValue)) {
            if (widget.expanded && widget.firstChild != null) {
                g.drawImage(widget.openImage, indentedX - Math.round((float) ((1.0D - scale) * widget.height / 2D)),
                        y + Math.round((float) ((1.0D - scale) * widget.height / 2D)),
                        Math.round((float) (widget.height * scale)),
                        Math.round((float) (widget.height * scale)), this);
            } else if (widget.state == 0) {
                g.drawImage(widget.image, indentedX - Math.round((float) ((1.0D - scale) * widget.height / 2D)),
                        y + Math.round((float) ((1.0D - scale) * widget.height / 2D)),
                        Math.round((float) (widget.height * scale)),
                        Math.round((float) (widget.height * scale)), this);
            } else if (widget.state > 0) {
                g.drawImage(widget.hoverImage, indentedX - Math.round((float) ((1.0D - scale) * widget.height / 2D)),
                        y + Math.round((float) ((1.0D - scale) * widget.height / 2D)),
                        Math.round((float) (widget.height * scale)),
                        Math.round((float) (widget.height * scale)), this);
            }
        }

        // Decorations apply only to hovered (1) or pressed (2) nodes; drawMode chooses among
        // shape, bevel, text-shadow and image styles.
        if (widget.state != 0) {
            if (drawMode.equals(drawModeShape)) {
                if (shapeType.equals(shapeRoundRect)) {
                    g.setColor(lineColor);
                    // The counter is incremented first and reset to 0 once it passes blinkPeriod.
                    // With a period of 10 it cycles through 0 to 10: values 0 to 4 draw the
                    // outline 1 pixel inside the box, 5 to 9 draw it 1 pixel outside, and 10 draws
                    // nothing.
                    if (blinkMode.equals(trueValue)) {
                        blinkCounter++;
                        if (blinkCounter > blinkPeriod) {
                            blinkCounter = 0;
                        }
                        if (blinkCounter < blinkPeriod / 2) {
                            g.drawRoundRect(widget.posX + 1, widget.posY + 1, widget.width - 2, widget.height - 2, 15, 15);
                        } else if (blinkCounter < blinkPeriod) {
                            g.drawRoundRect(widget.posX - 1, widget.posY - 1, widget.width + 2, widget.height + 2, 15, 15);
                        }
                    } else {
                        g.drawRoundRect(widget.posX, widget.posY, widget.width, widget.height, 15, 15);
                    }
                } else if (shapeType.equals(shapeRect)) {
                    g.setColor(lineColor);
                    if (blinkMode.equals(trueValue)) {
                        blinkCounter++;
                        if (blinkCounter > blinkPeriod) {
                            blinkCounter = 0;
                        }
                        if (blinkCounter < blinkPeriod / 2) {
                            g.drawRect(widget.posX + 1, widget.posY + 1, widget.width - 2, widget.height - 2);
                        } else if (blinkCounter < blinkPeriod) {
                            g.drawRect(widget.posX - 1, widget.posY - 1, widget.width + 2, widget.height + 2);
                        }
                    } else {
                        g.drawRect(widget.posX, widget.posY, widget.width, widget.height);
                    }
                } else if (shapeType.equals(shapeOval)) {
                    g.setColor(lineColor);
                    if (blinkMode.equals(trueValue)) {
                        blinkCounter++;
                        if (blinkCounter > blinkPeriod) {
                            blinkCounter = 0;
                        }
                        if (blinkCounter < blinkPeriod / 2) {
                            g.drawOval(widget.posX + 1, widget.posY + 1, widget.width - 2, widget.height - 2);
                        } else if (blinkCounter < blinkPeriod) {
                            g.drawOval(widget.posX - 1, widget.posY - 1, widget.width + 2, widget.height + 2);
                        }
                    } else {
                        g.drawOval(widget.posX, widget.posY, widget.width, widget.height);
                    }
                } else if (shapeType.equals(fillRoundRect)) {
                    g.setColor(fillColor);
                    g.fillRoundRect(widget.posX, widget.posY, widget.width, widget.height, 15, 15);
                    g.setColor(lineColor);
                    g.drawRoundRect(widget.posX, widget.posY, widget.width, widget.height, 15, 15);
                } else if (shapeType.equals(fillRect)) {
                    g.setColor(fillColor);
                    g.fillRect(widget.posX, widget.posY, widget.width, widget.height);
                    g.setColor(lineColor);
                    g.drawRect(widget.posX, widget.posY, widget.width, widget.height);
                } else if (shapeType.equals(fillOval)) {
                    g.setColor(fillColor);
                    g.fillOval(widget.posX, widget.posY, widget.width, widget.height);
                    g.setColor(lineColor);
                    g.drawOval(widget.posX, widget.posY, widget.width, widget.height);
                } else if (shapeType.equals(fillImage)) {
                    // Fills an array with colorArgb, wraps it in a MemoryImageSource and draws the
                    // resulting image over the node, so its 0x80 alpha lets the background show
                    // through. A new array and image are made for every such node on every frame.
                    pixels = new int[widget.width * widget.height];
                    for (int i = 0; i < widget.height; i++) {
                        for (int j = 0; j < widget.width; j++) {
                            pixels[widget.width * i + j] = colorArgb;
                        }
                    }
                    MemoryImageSource memoryImageSource = new MemoryImageSource(widget.width, widget.height, pixels, 0, widget.width);
                    pixelImage = createImage(memoryImageSource);
                    g.drawImage(pixelImage, widget.posX, widget.posY, widget.width, widget.height, this);
                    g.setColor(lineColor);
                    g.drawRect(widget.posX, widget.posY, widget.width, widget.height);
                } else if (shapeType.equals(fillLine)) {
                    g.setColor(underlineColor);
                    g.drawLine(widget.posX, widget.posY + widget.height - 1, widget.posX + widget.width, widget.posY + widget.height - 1);
                    g.drawLine(widget.posX, widget.posY + widget.height - 2, widget.posX + widget.width, widget.posY + widget.height - 2);
                }
            } else if (drawMode.equals(drawModePolygon)) {
                if (widget.state < 2) {
                    g.setColor(bevelLight);
                    g.fillPolygon(new int[]{
                        widget.posX, widget.posX, widget.posX + widget.width, widget.posX + widget.width - bevelWidth, widget.posX + bevelWidth, widget.posX + bevelWidth
                    }, new int[]{
                        widget.posY + widget.height, widget.posY, widget.posY, widget.posY + bevelWidth, widget.posY + bevelWidth, widget.posY + widget.height - bevelWidth
                    }, 6);
                    g.setColor(bevelDark);
                    g.fillPolygon(new int[]{
                        widget.posX, widget.posX + widget.width, widget.posX + widget.width, widget.posX + widget.width - bevelWidth, widget.posX + widget.width - bevelWidth, widget.posX + bevelWidth
                    }, new int[]{
                        widget.posY + widget.height, widget.posY + widget.height, widget.posY, widget.posY + bevelWidth, widget.posY + widget.height - bevelWidth, widget.posY + widget.height - bevelWidth
                    }, 6);
                } else if (widget.state == 2) {
                    g.setColor(bevelDark);
                    g.fillPolygon(new int[]{
                        widget.posX, widget.posX, widget.posX + widget.width, widget.posX + widget.width - bevelWidth, widget.posX + bevelWidth, widget.posX + bevelWidth
                    }, new int[]{
                        widget.posY + widget.height, widget.posY, widget.posY, widget.posY + bevelWidth, widget.posY + bevelWidth, widget.posY + widget.height - bevelWidth
                    }, 6);
                    g.setColor(bevelLight);
                    g.fillPolygon(new int[]{
                        widget.posX, widget.posX + widget.width, widget.posX + widget.width, widget.posX + widget.width - bevelWidth, widget.posX + widget.width - bevelWidth, widget.posX + bevelWidth
                    }, new int[]{
                        widget.posY + widget.height, widget.posY + widget.height, widget.posY, widget.posY + bevelWidth, widget.posY + widget.height - bevelWidth, widget.posY + widget.height - bevelWidth
                    }, 6);
                }
            } else if (drawMode.equals(drawModeText)) {
                // Only hovered nodes reach this branch, since the enclosing test excludes state 0.
                // Each step k draws a shadow copy k pixels right and k pixels up, and the label is
                // drawn later shifted by textShadowSteps so it sits on top of the stack.
                if (widget.state < 2) {
                    for (int k = 0; k < textShadowSteps; k++) {
                        g.setColor(shadowColor);
                        g.drawString(widget.label, x + padding + k, y + widget.height - padding - g.getFontMetrics(font).getDescent() - k);
                    }

                }
            } else if (drawMode.equals(drawModeImage)) {
                // Stretches the hover background image over the node's box.
                g.drawImage(hoverBgImage, widget.posX, widget.posY, widget.width, widget.height, this);
            }
        }
        // Gives resting nodes the same stepped shadow when textShadow is enabled.
        if (textShadow.equals(trueValue) && widget.state == 0) {
            for (int l = 0; l < textShadowSteps; l++) {
                g.setColor(shadowColor);
                g.drawString(widget.label, x + padding + l, y + widget.height - padding - g.getFontMetrics(font).getDescent() - l);
            }

        }
        g.setFont(font);
        if (widget.state == 0) {
            g.setColor(colorNormal);
        } else if (widget.state == 1) {
            g.setColor(colorHover);
        } else if (widget.state == 2) {
            g.setColor(colorActive);
        }
        // The label is shifted by textShadowSteps exactly when a shadow was drawn for it: a
        // hovered node in text mode, or a resting node with textShadow on. The baseline is y +
        // height - padding - descent; for example, with padding 2, font height 16 and descent 4,
        // the row is 20 high and the baseline lands at y + 14.
        if (drawMode.equals(drawModeText) && widget.state == 1 || textShadow.equals(trueValue) && widget.state == 0) {
            g.drawString(widget.label, x + padding + textShadowSteps, y + widget.height - padding - g.getFontMetrics(font).getDescent() - textShadowSteps);
        } else {
            g.drawString(widget.label, x + padding, y + widget.height - padding - g.getFontMetrics(font).getDescent());
        }
    }

    // Puts a default node in front of the current root
    void addRootNode() {
        // The new node copies the current root's target and row height and uses the default label
        // and status helpers for its text fields. Its three images come from emptyUrl relative to
        // the code base and are not added to the tracker.
        addedNode = new Widget();
        
        addedNode.label = getDefaultLabel();
        addedNode.url = getDefaultStatus();
        addedNode.target = rootNode.target;
        addedNode.status = getDefaultText();
        addedNode.image = this.getImage(this.getCodeBase(), emptyUrl);
        addedNode.openImage = this.getImage(this.getCodeBase(), emptyUrl);
        addedNode.hoverImage = this.getImage(this.getCodeBase(), emptyUrl);
        
        // Width is the label's pixel width plus padding on both sides, matching how loadNode sizes
        // loaded nodes.
        addedNode.width = getFontMetrics(font).stringWidth(addedNode.label) + 2 * padding;
        addedNode.height = rootNode.height;
        
        // The node becomes the first top-level sibling with no parent, so mouseDown treats it like
        // any other root-level node.
        addedNode.nextSibling = rootNode;
        rootNode = addedNode;
    }

    /**
     * Draws the node, its expanded descendants and all following siblings, and returns the total
     * pixel height used. Children are indented and moved down by the parent's row height, and a
     * sibling starts below everything drawn before it. For example, a 20-pixel node with two
     * expanded leaf children and one leaf sibling returns 20 + 40 + 20 = 80, and the sibling is
     * drawn at cy + 60.
     */
    int drawSubtree(Widget node, int cx, int cy, Graphics graphics) {
        int childHeight = 0;
        drawNode(node, cx, cy, graphics);
        if (node.firstChild != null || node.nextSibling != null) {
            if (node.firstChild != null && node.expanded) {
                childHeight = drawSubtree(node.firstChild, cx + node.height, cy + node.height, graphics);
            } else if (node.firstChild != null) {
                childHeight = 0;
            }
            if (node.nextSibling != null) {
                childHeight = childHeight + drawSubtree(node.nextSibling, cx, cy + node.height + childHeight, graphics);
            }
            return childHeight + node.height;
        } else {
            return node.height;
        }
    }

    int drawVisibleSubtree(Widget node, int cx, int cy, Graphics graphics) {
        int childHeight = 0;
        drawNode(node, cx, cy, graphics);
        if (node.firstChild != null || node.nextSibling != null) {
            if (node.firstChild != null && node.expanded) {
                childHeight = drawVisibleSubtree(node.firstChild, cx + node.height, cy + node.height, graphics);
            }
            if (node.nextSibling != null) {
                childHeight += drawVisibleSubtree(node.nextSibling, cx, cy + node.height + childHeight, graphics);
            }
            return childHeight + node.height;
        } else {
            return node.height;
        }
    }

    /**
     * Walks expanded children depth-first and draws one connector for each node that has a parent,
     * from that parent to the node; top-level nodes get none. It relies on the positions
     * drawSubtree recorded in the same paint, so paint calls it afterwards.
     */
    void drawLinks(Widget node, Graphics g) {
        int recurse = 0;

        g.setColor(lineDrawColor);

        if (node.firstChild != null && node.expanded) {
            recurse = 1;
        }

        if (recurse == 1) {
            drawLinks(node.firstChild, g);
        }

        if (node.nextSibling != null) {
            if (node.parent != null) {
                drawLinkPair(node.parent, node, g);
            }
            recurse = 1;
        } else {
            recurse = 0;
        }

        if (recurse == 1) {
            drawLinks(node.nextSibling, g);
        } else if (node.parent != null) {
            drawLinkPair(node.parent, node, g);
        }
    }

    /**
     * Draws an L-shaped dotted connector: down from below the parent's icon centre to the child
     * row's middle, then right to the child's icon. For example, parent posX 36, posY 0 and child
     * posX 56, posY 20, both 20 high, give a vertical run at x 26 from y 20 to 30, then a
     * horizontal run to x 36.
     */
    void drawLinkPair(Widget parent, Widget child, Graphics g) {
        int px = parent.height;
        int hOffset = Math.round(child.posX - parent.posX + 0.5F * px - child.height);
        int vOffset = Math.round(child.posY - parent.posY - 0.5F * px);
        int startX = Math.round(parent.posX - 0.5F * px);
        int startY = parent.posY + px;

        int midX = startX;
        int midY = startY + vOffset;

        int endX = startX + hOffset;
        int endY = midY;

        drawDottedLine(startX, startY, midX, midY, g);
        drawDottedLine(midX, midY, endX, endY, g);
    }

    /**
     * Follows the same walk as drawLinks, so every node with a parent is offered to drawToggleBox
     * once, after all drawing has recorded positions.
     */
    void drawToggleBoxes(Widget node, Graphics g) {
        int recurse = 0;

        if (node.firstChild != null && node.expanded) {
            recurse = 1;
        }

        if (recurse == 1) {
            drawToggleBoxes(node.firstChild, g);
        }

        if (node.nextSibling != null) {
            if (node.parent != null) {
                drawToggleBox(node.parent, node, g);
            }
            recurse = 1;
        } else {
            recurse = 0;
        }

        if (recurse == 1) {
            drawToggleBoxes(node.nextSibling, g);
        } else if (node.parent != null) {
            drawToggleBox(node.parent, node, g);
        }
    }

    /**
     * Centres an 8 by 8 box on the connector's vertical line at the child's row, adjusted for icon
     * scaling; it is drawn only when the child has children. For example, scale 0.8 and a 20-pixel
     * parent give visGap 2, so the box centre sits 10 pixels left of parent.posX. An expanded
     * child shows a minus sign, a collapsed one a plus.
     */
    void drawToggleBox(Widget parent, Widget child, Graphics g) {
        int px = parent.height;
        int vOffset = child.posY - parent.posY - Math.round((float) (0.5D * scale * px));

        int visGap = Math.round((float) ((1.0D - scale) * px / 2.0D));

        int startX = parent.posX - visGap - Math.round((float) (0.5D * scale * px));
        int startY = parent.posY + px - visGap;

        int midX = startX;
        int midY = startY + vOffset;

        if (child.firstChild != null) {
            g.setColor(connectorFill);
            g.fillRect(midX - 4, midY - 4, 8, 8);

            g.setColor(lineDrawColor);
            g.drawRect(midX - 4, midY - 4, 8, 8);
            if (child.expanded) {
                g.drawLine(midX - 2, midY, midX + 2, midY);
            } else {
                g.drawLine(midX - 2, midY, midX + 2, midY);
                g.drawLine(midX, midY - 2, midX, midY + 2);
            }
        }
    }

    /**
     * Plots single-pixel dots every 2 pixels, starting 2 pixels past the start point, up to and
     * including the end; for example, y from 20 to 30 plots 22, 24 and so on to 30. Each
     * coordinate that changes only increases, so callers pass a start no greater than the end, and
     * a reversed line draws nothing.
     */
    void drawDottedLine(int x1, int y1, int x2, int y2, Graphics g) {
        int dx = x2 - x1;
        int xStep = (dx == 0) ? 0 : 1;

        int dy = y2 - y1;
        int yStep = (dy == 0) ? 0 : 1;

        int x = x1;
        int y = y1;

        while (x <= x2 && y <= y2) {
            x += 2 * xStep;
            y += 2 * yStep;

            if (x <= x2 && y <= y2) {
                g.drawLine(x, y, x, y);
            }
        }
    }

    /**
     * Builds the tree depth-first from parameters. Mode 3 loads the root, mode 0 attaches the node
     * as first child of lastNode, and mode 1 attaches it as the next sibling, sharing lastNode's
     * parent. A key with no parameter stops that branch of the recursion.
     */
    void loadNode(String key, int mode) {
        // Finds the node's position number by testing whether the index marker starts the last 2,
        // 3 or 4 characters. For example, a key ending in the marker followed by 12 matches at 3
        // characters, giving index 12 and a base without those 3 characters. If none match, index
        // stays 0 and the 4-character cut is kept as the base.
        String base = key.substring(0, key.length() - 2);
        String indexSuffix = key.substring(key.length() - 2);
        int index = 0;

        if (indexSuffix.startsWith(AJTree.indexMarker, 0)) {
            String numStr = indexSuffix.substring(1);
            index = Integer.parseInt(numStr);
        } else {
            base = key.substring(0, key.length() - 3);
            indexSuffix = key.substring(key.length() - 3);

            if (indexSuffix.startsWith(AJTree.indexMarker, 0)) {
                String numStr = indexSuffix.substring(1);
                index = Integer.parseInt(numStr);
            } else {
                base = key.substring(0, key.length() - 4);
                indexSuffix = key.substring(key.length() - 4);

                if (indexSuffix.startsWith(AJTree.indexMarker, 0)) {
                    String numStr = indexSuffix.substring(1);
                    index = Integer.parseInt(numStr);
                }
            }
        }

        String data = getParameter(key);
        if (data == null) {
            return;
        }

        // A node parameter needs eight fields in order: label, URL, target, status, normal image,
        // hover image, open image and action. Fewer fields throw NoSuchElementException, which
        // nothing here catches.
        StringTokenizer st = new StringTokenizer(data, fieldSeparator);

        pendingNode.label = st.nextToken();

        pendingNode.url = st.nextToken();
        pendingNode.target = st.nextToken();
        pendingNode.status = st.nextToken();

        String normalImg = st.nextToken();
        pendingNode.image = this.getImage(this.getCodeBase(), normalImg);
        mediaTracker.addImage(pendingNode.image, 0);

        String hoverImg = st.nextToken();
        // The placeholder reuses the normal image, so only distinct images are added to the
        // tracker.
        if (hoverImg.equals(AJTree.emptyValue)) {
            pendingNode.hoverImage = pendingNode.image;
        } else {
            pendingNode.hoverImage = this.getImage(this.getCodeBase(), hoverImg);
            mediaTracker.addImage(pendingNode.hoverImage, 0);
        }

        String openImg = st.nextToken();
        if (openImg.equals(AJTree.emptyValue)) {
            pendingNode.openImage = pendingNode.image;
        } else {
            pendingNode.openImage = this.getImage(this.getCodeBase(), openImg);
            mediaTracker.addImage(pendingNode.openImage, 0);
        }

        String actionSpec = st.nextToken();

        // Optional JavaScript action, given as kind and function name
        if (actionSpec.equals(AJTree.emptyValue)) {
            pendingNode.jsFunction = AJTree.emptyValue;
            pendingNode.jsAction = 0;
        } else {
            // The action field holds a kind and a function name. The first recognised kind sets
            // jsAction 1, called from mouseDown; the second sets jsAction 2, called from mouseMove
            // on entering the node; any other kind clears the action.
            StringTokenizer tokenizer = new StringTokenizer(actionSpec, AJTree.actionSeparator);
            String action = tokenizer.nextToken();
            String name = tokenizer.nextToken();
            if (action.equals(AJTree.actionJsFunc)) {
                pendingNode.jsAction = 1;
                pendingNode.jsFunction = name;
            } else if (action.equals(AJTree.actionJsOnHover)) {
                pendingNode.jsAction = 2;
                pendingNode.jsFunction = name;
            } else {
                pendingNode.jsFunction = AJTree.emptyValue;
                pendingNode.jsAction = 0;
            }
        }

        // Sizes the box from the font: for example, a 60-pixel label with padding 3 and a 14-pixel
        // font height gives 66 by 20. The empty-label placeholder becomes empty text with width 0
        // but keeps its row height.
        pendingNode.width = getFontMetrics(font).stringWidth(pendingNode.label) + 2 * padding;
        pendingNode.height = getFontMetrics(font).getHeight() + 2 * padding;
        if (pendingNode.label.equals(AJTree.emptyValue)) {
            pendingNode.label = AJTree.emptyText;
            pendingNode.width = 0;
        }

        // expandAll opens every loaded node, while expandRoot opens only the node loaded in mode
        // 3.
        if (expandAll.equals(trueValue)) {
            pendingNode.expanded = true;
        }

        if (mode == 3) {
            pendingNode.parent = null;
            if (expandRoot.equals(trueValue)) {
                pendingNode.expanded = true;
            }
        } else if (mode == 0) {
            lastNode.firstChild = pendingNode;
            pendingNode.parent = lastNode;
            lastNode = pendingNode;
        } else if (mode == 1) {
            lastNode.nextSibling = pendingNode;
            pendingNode.parent = lastNode.parent;
            lastNode = pendingNode;
        }
        
        // Saves this node, gives the next load a fresh Widget, loads the first child under key
        // plus childSuffix, then resets lastNode to this node so the sibling named base plus
        // marker plus index + 1 links to it. Each sibling is loaded one call deeper, so a long
        // list deepens the call stack.
        Widget savedNode = pendingNode;
        pendingNode = new Widget();
        loadNode(key + AJTree.childSuffix, 0);
        lastNode = savedNode;
        loadNode(base + AJTree.indexMarker + (index + 1), 1);
        lastNode = savedNode;
    }

    /**
     * Renders one frame into the buffer, lays scrollbars over it, advances any slide animation and
     * copies the result to the screen through a clip.
     */
    public void paint(Graphics graphics) {
        if (offscreenGraphics == null) {
            offscreenGraphics = offscreenImage.getGraphics();
        }
        // Until every ID 0 image has loaded, only the loading text is drawn, straight onto the
        // screen.
        if (!mediaTracker.checkID(0)) {
            graphics.setColor(Color.black);
            graphics.drawString(AJTree.loadingMessage, 10, 20);
            return;
        }
        offscreenGraphics.setColor(backgroundColor);
        offscreenGraphics.fillRect(0, 0, width, height);
        // The background image is drawn either at its own size at the origin or stretched over the
        // whole applet, over the background colour.
        if (bgMode.equals(naturalSizeValue)) {
            offscreenGraphics.drawImage(backgroundImage, 0, 0, backgroundImage.getWidth(this),
                    backgroundImage.getHeight(this), this);
        } else {
            offscreenGraphics.drawImage(backgroundImage, 0, 0, width, height, this);
        }
        drawSubtree(rootNode, scrollX + offsetX, scrollY + offsetY, offscreenGraphics);
        if (showLines.equals(trueValue)) {
            drawLinks(rootNode, offscreenGraphics);
        }
        drawToggleBoxes(rootNode, offscreenGraphics);
        // The animated block's height is taken out of the content height, so the bar shows or
        // hides as if that block did not count yet. When no bar is needed, scrollY returns to 0
        // outside animations and the thumb goes to the top.
        if (totalHeight - slideHeight > viewHeight) {
            vScrollbar.draw(offscreenGraphics, this);
        } else {
            if (!expanding && !collapsing) {
                scrollY = 0;
            }
            vScrollbar.value = 0;
            vScrollbar.thumbPos = vScrollbar.size;
        }
        if (maxRight(rootNode, 0) + offsetX > viewWidth) {
            hScrollbar.draw(offscreenGraphics, this);
        } else {
            scrollX = 0;
            hScrollbar.value = 0;
            hScrollbar.thumbPos = hScrollbar.size;
        }
        // During expansion, mouseDown moved the tree up by slideHeight; each frame then moves
        // scrollY down by animStep until slideTarget. The clip starts below the toggled row, so
        // the rows above keep their old pixels while the children slide into view. For example,
        // slideHeight 60 and animStep 5 take 12 frames.
        if (expanding) {
            if (totalHeight - slideHeight > viewHeight) {
                graphics.setClip(0, slideClipY, width - scrollSize, height);
            } else {
                graphics.setClip(0, slideClipY, width, height);
            }
            if (scrollY < slideTarget) {
                scrollY += animStep;
            }
            if (scrollY >= slideTarget) {
                slideHeight = 0;
                scrollY = slideTarget;
                expanding = false;
                computeBounds();
                repaint();
            }
        } else if (collapsing) {
            // During collapse, scrollY drops by animStep until it reaches scrollY - slideHeight,
            // so the rows below slide up over the children. At the end scrollY is restored, the
            // node is marked collapsed, and the bounds and thumbs are recomputed.
            if (totalHeight > viewHeight) {
                graphics.setClip(0, slideClipY, width - scrollSize, height);
            } else {
                graphics.setClip(0, slideClipY, width, height);
            }
            if (scrollY > slideTarget) {
                scrollY -= animStep;
            }
            if (scrollY <= slideTarget) {
                scrollY = slideTarget + slideHeight;
                collapsing = false;
                animNode.expanded = false;
                computeBounds();
                vScrollbar.minValue = 0;
                vScrollbar.maxValue = (totalHeight - viewHeight) + 50;
                // The thumb position is value / range × free track + arrow size, clamped to the
                // track. For example, value 50, range 150, height 300, size 16 and thumbLength 30
                // leave 238 pixels of free track and give round(79.33) + 16 = 95.
                vScrollbar.thumbPos = Math.round((float) vScrollbar.value / (vScrollbar.maxValue - vScrollbar.minValue) * (vScrollbar.height - (2 * vScrollbar.size + vScrollbar.thumbLength)) + vScrollbar.size);
                if (vScrollbar.thumbPos > vScrollbar.height - (vScrollbar.size + vScrollbar.thumbLength)) {
                    vScrollbar.thumbPos = vScrollbar.height - (vScrollbar.size + vScrollbar.thumbLength);
                } else if (vScrollbar.thumbPos < vScrollbar.size) {
                    vScrollbar.thumbPos = vScrollbar.size;
                }
                hScrollbar.minValue = 0;
                hScrollbar.maxValue = (totalWidth - viewWidth) + 50;
                hScrollbar.thumbPos = Math.round((float) hScrollbar.value / (hScrollbar.maxValue - hScrollbar.minValue) * (hScrollbar.width - (2 * hScrollbar.size + hScrollbar.thumbLength)) + hScrollbar.size);
                if (hScrollbar.thumbPos > hScrollbar.width - (hScrollbar.size + hScrollbar.thumbLength)) {
                    hScrollbar.thumbPos = hScrollbar.width - (hScrollbar.size + hScrollbar.thumbLength);
                } else if (hScrollbar.thumbPos < hScrollbar.size) {
                    hScrollbar.thumbPos = hScrollbar.size;
                }
                repaint();
                slideHeight = 0;
            }
        } else {
            // With no animation running, the whole applet area is updated.
            graphics.setClip(0, 0, width, height);
        }
        graphics.drawImage(offscreenImage, 0, 0, this);
    }

    /**
     * Paints without clearing first, so pixels outside the animation clip stay from the previous
     * frame.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Pre-order search over visible nodes, using the positions from the last paint; collapsed
     * children are skipped and the first hit wins.
     */
    Widget findNodeAt(Widget node, int x, int y) {
        Widget result = null;
        if (node == null) {
            return null;
        }

        if (node.contains(x, y)) {
            return node;
        } 

        if (node.expanded) {
            result = findNodeAt(node.firstChild, x, y);
        }

        if (result == null) {
            result = findNodeAt(node.nextSibling, x, y);
        }

        return result;
    }

    /**
     * Same walk as findNodeAt, but it tests each node's isInLeftMargin instead of its label box.
     */
    Widget findToggleBoxAt(Widget node, int x, int y) {
        Widget result = null;
        if (node == null) {
            return null;
        }

        if (node.isInLeftMargin(x, y)) {
            return node;
        } 

        if (node.expanded) {
            result = findToggleBoxAt(node.firstChild, x, y);
        }

        if (result == null) {
            result = findToggleBoxAt(node.nextSibling, x, y);
        }

        return result;
    }

    /**
     * Sets state 0 on every node reachable through child and sibling links, including those inside
     * collapsed nodes.
     */
    void resetStates(Widget node) {
        if (node == null) {
            return;
        }

        node.state = 0;
        resetStates(node.firstChild);
        resetStates(node.nextSibling);
    }

    /**
     * Returns the height of the node, its expanded descendants and all of its following siblings;
     * called on a first child, it gives the height of that child block. For example, three
     * 20-pixel leaf children give 60.
     */
    int subtreeHeight(Widget node) {
        if (node == null) {
            return 0;
        }

        int childHeight = 0;
        if (node.expanded) {
            childHeight = subtreeHeight(node.firstChild);
        }

        return node.height + childHeight + subtreeHeight(node.nextSibling);
    }

    /**
     * Returns the largest right edge relative to the root's x position, counting each label's
     * width plus one row height for the icon shift. For example, root posX 16 and a child at posX
     * 36 with width 60 and height 20 give 100. Before the first paint every posX is 0.
     */
    int maxRight(Widget node, int localDepth) {
        if (node == null) {
            return 0;
        }

        if (node.posX - rootNode.posX + node.width + node.height > localDepth) {
            localDepth = node.posX - rootNode.posX + node.width + node.height;
        }

        if (node.expanded && node.firstChild != null) {
            localDepth = Math.max(localDepth, maxRight(node.firstChild, localDepth));
        }

        return Math.max(localDepth, maxRight(node.nextSibling, localDepth));
    }

    String getDefaultStatus() {
        return AJTree.defaultStatus;
    }

    String getDefaultLabel() {
        return AJTree.defaultLabel;
    }

    /**
     * A click on a scrollbar track counts as a scrollbar click only when that bar is in use;
     * otherwise the click goes to node and toggle-box handling.
     */
    public boolean mouseDown(Event event, int x, int y) {
        Widget widget = findNodeAt(rootNode, x, y);

        if ((!hScrollbar.isInTrack(x, y) || totalWidth <= viewWidth) && (!vScrollbar.isInTrack(x, y) || totalHeight <= viewHeight)) {
            if (widget != null) {
                if (highlightMode.equals(trueValue)) {
                    selectedNode = widget;
                }

                // Kind-1 actions call the node's function in the page window with no arguments and
                // log the name first; any failure prints a message instead.
                if (widget.jsAction == 1) {
                    try {
                        System.out.println(AJTree.visitLogPrefix + widget.jsFunction);
                        JSObject jsWindow = JSObject.getWindow(this);
                        jsWindow.call(widget.jsFunction, null);
                    } catch (Exception e) {
                        System.out.println(AJTree.jsErrorMessage);
                    }
                }

                // A real URL is resolved against the document base and opened in the node's target
                // frame.
                if (!widget.url.equals(AJTree.emptyValue)) {
                    try {
                        getAppletContext().showDocument(new URL(getDocumentBase(), widget.url), widget.target);
                    } catch (MalformedURLException e) {
                        System.out.println(AJTree.urlErrorMessage);
                    }
                }

                // A click on the label toggles only top-level nodes; nested nodes toggle through
                // their box. Collapsing keeps the node expanded until paint finishes the slide.
                // Expanding marks it open at once and moves scrollY up by the children's height,
                // so the first frame matches the old view.
                if (widget.parent == null) {
                    if (widget.expanded) {
                        slideHeight = subtreeHeight(widget.firstChild);
                        slideClipY = widget.posY + widget.height;
                        collapsing = true;
                        expanding = false;
                        animNode = widget;
                        slideTarget = scrollY - slideHeight;
                    } else if (widget.firstChild == null) {
                        widget.expanded = false;
                    } else {
                        widget.expanded = true;
                        slideHeight = subtreeHeight(widget.firstChild);
                        slideClipY = widget.posY + widget.height;
                        collapsing = false;
                        expanding = true;
                        animNode = null;
                        slideTarget = scrollY;
                        scrollY -= slideHeight;
                    }
                }
                // Marks the node as pressed; mouseUp turns it back into the hover state.
                widget.state = 2;
            } else {
                // When no label was hit, a hit on a toggle box starts the same expand or collapse
                // slide; a node without children simply stays collapsed.
                Widget boxNode = findToggleBoxAt(rootNode, x, y);
                if (boxNode != null) {
                    if (boxNode.expanded) {
                        slideHeight = subtreeHeight(boxNode.firstChild);
                        slideClipY = boxNode.posY + boxNode.height;
                        collapsing = true;
                        expanding = false;
                        animNode = boxNode;
                        slideTarget = scrollY - slideHeight;
                    } else if (boxNode.firstChild == null) {
                        boxNode.expanded = false;
                    } else {
                        boxNode.expanded = true;
                        slideHeight = subtreeHeight(boxNode.firstChild);
                        slideClipY = boxNode.posY + boxNode.height;
                        collapsing = false;
                        expanding = true;
                        animNode = null;
                        slideTarget = scrollY;
                        scrollY -= slideHeight;
                    }
                    boxNode.state = 0;
                }
            }
        }

        // Every click recomputes the bounds and thumb positions, because a toggle may have changed
        // the content size.
        computeBounds();
        vScrollbar.minValue = 0;
        vScrollbar.maxValue = (totalHeight - viewHeight) + 50;
        vScrollbar.thumbPos = Math.round((float) vScrollbar.value / (vScrollbar.maxValue - vScrollbar.minValue) * (vScrollbar.height - (2 * vScrollbar.size + vScrollbar.thumbLength)) + vScrollbar.size);
        if (vScrollbar.thumbPos > vScrollbar.height - (vScrollbar.size + vScrollbar.thumbLength)) {
            vScrollbar.thumbPos = vScrollbar.height - (vScrollbar.size + vScrollbar.thumbLength);
        } else if (vScrollbar.thumbPos < vScrollbar.size) {
            vScrollbar.thumbPos = vScrollbar.size;
        }
        if (vScrollbar.isInTrack(x, y) && totalHeight > viewHeight) {
            vScrollbar.updateValue(x, y, false);
        }
        // The expansion slide owns scrollY, so it is synced to the scrollbar only when no
        // expansion is running.
        if (!expanding) {
            scrollY = -vScrollbar.value;
        }
        hScrollbar.minValue = 0;
        hScrollbar.maxValue = (totalWidth - viewWidth) + 50;
        hScrollbar.thumbPos = Math.round((float) hScrollbar.value / (hScrollbar.maxValue - hScrollbar.minValue) * (hScrollbar.width - (2 * hScrollbar.size + hScrollbar.thumbLength)) + hScrollbar.size);
        if (hScrollbar.thumbPos > hScrollbar.width - (hScrollbar.size + hScrollbar.thumbLength)) {
            hScrollbar.thumbPos = hScrollbar.width - (hScrollbar.size + hScrollbar.thumbLength);
        } else if (hScrollbar.thumbPos < hScrollbar.size) {
            hScrollbar.thumbPos = hScrollbar.size;
        }
        if (hScrollbar.isInTrack(x, y) && maxRight(rootNode, 0) + offsetX > viewWidth) {
            hScrollbar.updateValue(x, y, false);
        }
        scrollX = -hScrollbar.value;
        return true;
    }

    /**
     * Ends any scrollbar drag, clears the hover state if the pointer has left that node, and moves
     * a node under the pointer back to state 1.
     */
    public boolean mouseUp(Event event, int x, int y) {
        vScrollbar.dragging = false;
        hScrollbar.dragging = false;
        if (hoverNode != null && !hoverNode.contains(x, y)) {
            hoverNode.state = 0;
        }
        Widget widget = findNodeAt(rootNode, x, y);
        if (widget != null) {
            widget.state = 1;
        }
        return true;
    }

    /**
     * Hover effects fire only when the pointer enters a node, not on every move within it. The
     * status bar shows the node's status text, or its label when the status holds the placeholder,
     * and a kind-2 action calls its page function, ignoring failures.
     */
    public boolean mouseMove(Event event, int x, int y) {
        if (hoverNode == null) {
            hoverNode = findNodeAt(rootNode, x, y);
            if (hoverNode != null) {
                hoverNode.state = 1;
                if (hoverNode.status.equals(AJTree.emptyValue)) {
                    getAppletContext().showStatus(hoverNode.label);
                } else {
                    getAppletContext().showStatus(hoverNode.status);
                }
                if (hoverNode.jsAction == 2) {
                    try {
                        JSObject jsWindow = JSObject.getWindow(this);
                        jsWindow.call(hoverNode.jsFunction, null);
                    } catch (Exception e) {
                    }
                }
            }
        } else if (hoverNode != null) {
            // On leaving the current node, it is reset and the search runs again, so moving
            // straight onto a neighbour moves the hover to it in one event.
            if (!hoverNode.contains(x, y)) {
                hoverNode.state = 0;
                hoverNode = findNodeAt(rootNode, x, y);
                if (hoverNode != null) {
                    hoverNode.state = 1;
                    if (hoverNode.status.equals(AJTree.emptyValue)) {
                        getAppletContext().showStatus(hoverNode.label);
                    } else {
                        getAppletContext().showStatus(hoverNode.status);
                    }
                    if (hoverNode.jsAction == 2) {
                        try {
                            JSObject jsWindow = JSObject.getWindow(this);
                            jsWindow.call(hoverNode.jsFunction, null);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else {
            resetStates(rootNode);
        }
        return true;
    }

    /**
     * While a scrollbar reports dragging, the drag updates its value and the matching scroll
     * offset, with the vertical bar checked first; the expansion slide keeps control of scrollY.
     */
    public boolean mouseDrag(Event event, int x, int y) {
        if (vScrollbar.dragging) {
            vScrollbar.updateValue(x, y, true);
            if (!expanding) {
                scrollY = -vScrollbar.value;
            }
        } else if (hScrollbar.dragging) {
            hScrollbar.updateValue(x, y, true);
            scrollX = -hScrollbar.value;
        }
        return true;
    }

    /**
     * Returns the same constant as getDefaultLabel; addRootNode uses it for the added node's
     * status text.
     */
    String getDefaultText() {
        return AJTree.defaultLabel;
    }

    String getDefaultCheck() {
        return AJTree.defaultCheck;
    }

    /**
     * Reads the first six characters as hex pairs rrggbb, for example "FF8000" gives 255, 128, 0.
     * Later characters are ignored, and a shorter string throws StringIndexOutOfBoundsException.
     */
    Color parseColor(String colorStr) {
        int red = parseHexByte(colorStr.substring(0, 2));
        int green = parseHexByte(colorStr.substring(2, 4));
        int blue = parseHexByte(colorStr.substring(4, 6));
        return new Color(red, green, blue);
    }

    int parseColorInt(String colorStr) {
        int argb = 0x80000000;

        int red = parseHexByte(colorStr.substring(0, 2));
        argb |= red << 16;

        int green = parseHexByte(colorStr.substring(2, 4));
        argb |= green << 8;

        int blue = parseHexByte(colorStr.substring(4, 6));
        argb |= blue;

        return argb;
    }

    String emptyString() {
        char chars[] = {};
        return new String(chars);
    }

    /**
     * Converts two hex digits, ignoring case, into 0 to 255; for example "8c" gives 8 × 16 + 12 =
     * 140. A character that is not a hex digit counts as 0 without any error, so "g7" gives 7.
     */
    int parseHexByte(String hex) {
        char digit1 = Character.toLowerCase(hex.charAt(0));
        char digit2 = Character.toLowerCase(hex.charAt(1));

        int high = 0;
        int low = 0;

        if (digit1 == '0') {
            high = 0;
        } else if (digit1 == '1') {
            high = 1;
        } else if (digit1 == '2') {
            high = 2;
        } else if (digit1 == '3') {
            high = 3;
        } else if (digit1 == '4') {
            high = 4;
        } else if (digit1 == '5') {
            high = 5;
        } else if (digit1 == '6') {
            high = 6;
        } else if (digit1 == '7') {
            high = 7;
        } else if (digit1 == '8') {
            high = 8;
        } else if (digit1 == '9') {
            high = 9;
        } else if (digit1 == 'a') {
            high = 10;
        } else if (digit1 == 'b') {
            high = 11;
        } else if (digit1 == 'c') {
            high = 12;
        } else if (digit1 == 'd') {
            high = 13;
        } else if (digit1 == 'e') {
            high = 14;
        } else if (digit1 == 'f') {
            high = 15;
        }

        if (digit2 == '0') {
            low = 0;
        } else if (digit2 == '1') {
            low = 1;
        } else if (digit2 == '2') {
            low = 2;
        } else if (digit2 == '3') {
            low = 3;
        } else if (digit2 == '4') {
            low = 4;
        } else if (digit2 == '5') {
            low = 5;
        } else if (digit2 == '6') {
            low = 6;
        } else if (digit2 == '7') {
            low = 7;
        } else if (digit2 == '8') {
            low = 8;
        } else if (digit2 == '9') {
            low = 9;
        } else if (digit2 == 'a') {
            low = 10;
        } else if (digit2 == 'b') {
            low = 11;
        } else if (digit2 == 'c') {
            low = 12;
        } else if (digit2 == 'd') {
            low = 13;
        } else if (digit2 == 'e') {
            low = 14;
        } else if (digit2 == 'f') {
            low = 15;
        }

        return high * 16 + low;
    }
    
    /**
     * XORs every character with 0xf9b6 and keeps the length. Applying it twice returns the
     * original text, so the same method both masks and unmasks.
     */
    private static String decodeString(String data) {
        int length = data.length();
        char result[] = new char[length];
        
        for (int i = 0; i < length; i++) {
            result[i] = (char) (data.charAt(i) ^ 0xf9b6);
        }
        return new String(result);
    }

}
