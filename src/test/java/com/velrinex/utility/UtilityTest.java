/*
 * Exercises the small utilities. They include HTTP get and post against a local server, code,
 * phone number and source name lookups from files at fixed paths, date offsets, Base64, CSV
 * logging, a reflective toString and SQL type names. The class writes the fixed-path files once
 * before any test runs.
 */
package com.velrinex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The small utilities; the files that they read from fixed folders are written there first.
 */
public class UtilityTest {

    /**
     * A new folder for each test, used only where the path can be chosen.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates the parent folders first, because the fixed paths may not exist yet.
     */
    private static void write(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * The utilities read from fixed absolute paths, so the test needs write access there.
     */
    @BeforeClass
    public static void writeFixedFiles() throws Exception {
        write("/repos/prop/utility/code_mapping.prop", "APP_OTHER_A1=B2\n");
        // Settings for the operator "utiltest": country code 852, local prefix 0, mobile prefix 6
        // and a length of 8.
        write("/home/notifly/utiltest_phone.prop", "countryCode=852\nlocalPrefix=0\nmobilePrefix=6\nphoneNoLen=8\n");
        write("/home/notifly/sourceNameConvention.txt", "WEB,Web Site,MOB,Mobile App\n");
        write("/repos/prop/ldap/ldap.properties", "ldap.host=localhost\n");
    }

    @Test
    public void httpGetAndPostReachServer() throws Exception {
        // Port 0 lets the system choose a free port. The handler echoes the body of a POST and
        // answers a GET with two lines.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int c = in.read(); c >= 0; c = in.read()) {
                    body.write(c);
                }
                byte[] reply = ("POST".equals(exchange.getRequestMethod()) ? body.toString("UTF-8") : "hello\nworld").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        try {
            URLinvoker invoker = new URLinvoker("http://127.0.0.1:" + server.getAddress().getPort() + "/page");
            invoker.httpGet();
            // Each line read is followed by a newline, including the last.
            assertEquals("hello\nworld\n", invoker.getHtmlContent());
            invoker.addPostParam("name", "a b&c");
            invoker.httpPost();
            // The parameter is form-encoded: the space becomes + and the & becomes %26.
            assertEquals("name=a+b%26c\n", invoker.getHtmlContent());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void codeMappingWithAndWithoutDefault() {
        assertEquals("B2", CodeMapping.getCode("APP", "OTHER", "A1"));
        assertEquals(null, CodeMapping.getCode("APP", "OTHER", "Z9"));
        assertEquals("none", CodeMapping.getCode("APP", "OTHER", "Z9", "none"));
    }

    @Test
    public void phoneNumbersFollowOperatorRules() {
        PhoneNoFormat format = PhoneNoFormat.getInstance();
        // The expected values drop the 852 code and the leading 0, then put 6 in front to make
        // eight digits. Spaces are ignored, and an empty number gives only the prefix.
        assertEquals("61234567", format.getFormattedPhoneNo("85201234567", "utiltest"));
        assertEquals("61234567", format.getFormattedPhoneNo(" 1234567 ", "utiltest"));
        assertEquals("61234567", format.getFormattedPhoneNo("  85201234567", "utiltest"));
        assertEquals("6", format.getFormattedPhoneNo("", "utiltest"));
        assertEquals("852", format.getRealOptCode("utiltest"));
        // An operator with no settings file gives the text "no such operator".
        assertEquals("no such operator", format.getFormattedPhoneNo("1234", "utiltest_none"));
    }

    @Test
    public void fixedFilesAreRead() {
        SourceName names = new SourceName();
        assertEquals("Mobile App", names.getSourceName("MOB"));
        // An empty code gives "Others", and an unknown code is returned as it is.
        assertEquals("Others", names.getSourceName(""));
        assertEquals("XYZ", names.getSourceName("XYZ"));
        assertEquals("localhost", LDAPProperties.getInstance().getProperty("ldap.host"));
    }

    @Test
    public void datesAndOffsets() throws Exception {
        Timestamp local = new Timestamp(DataUtility.stringToDate("2024-02-29 13:45", "yyyy-MM-dd HH:mm").getTime());
        // "+0800" takes 13:45 back eight hours to 05:45. GMT_TO_LOCAL goes the other way, to
        // 21:45.
        assertEquals("2024-02-29 05:45", DataUtility.timestampToString(DataUtility.calUTCDiff(local, "+0800"), "yyyy-MM-dd HH:mm"));
        assertEquals("2024-02-29 21:45", DataUtility.timestampToString(DataUtility.calUTCDiff(local, "+0800", DataUtility.GMT_TO_LOCAL), "yyyy-MM-dd HH:mm"));
        // 330 minutes is 5 h 30, and -90 is -1 h 30, each written as a sign and four digits.
        assertEquals("+0530", DataUtility.minuteToGMTString(330));
        assertEquals("-0130", DataUtility.minuteToGMTString(-90));
        // 36 hours counts as one whole day, and swapping the dates gives -1.
        assertEquals(1, DataUtility.dateDiff(new Date(0), new Date(36L * 3600 * 1000)));
        assertEquals(-1, DataUtility.dateDiff(new Date(36L * 3600 * 1000), new Date(0)));
        // A null timestamp gives an empty string, not an exception.
        assertEquals("", DataUtility.timestampToString(null, "yyyy"));
    }

    @Test
    public void base64RoundTripsNonAscii() {
        assertEquals("w6k=", Base64.encode("\u00e9"));
        assertEquals("caf\u00e9 \u2615", Base64.decode(Base64.encode("caf\u00e9 \u2615")));
    }

    @Test
    public void csvWritesHeaderOnce() throws Exception {
        // The logs subfolder does not exist yet, and the header "a,b" must appear once, ahead of
        // both rows.
        File csv = new File(folder.getRoot(), "logs/out.csv");
        CSVFileWriter writer = new CSVFileWriter(csv.getPath(), "a,b");
        writer.writeLog(new String[] {"1", "2"});
        writer.writeLog(new String[] {"3", "4"});
        assertEquals(Arrays.asList("a,b", "1,2", "3,4"), Files.readAllLines(csv.toPath()));
    }

    /**
     * Covers a String field, an int array, an array with a null element and a null array.
     */
    static class Sample {
        private String name = "box";
        private int[] sizes = {4, 7};
        private String[] tags = {"red", null};
        private long[] none = null;
    }

    @Test
    public void toStringListsFieldsAndElements() {
        // The expected text shows the field layout, each array element on its own line, and a
        // different mark for a null element and a null field.
        String text = ToStringGenerator.generateToString(new Sample());
        assertTrue(text, text.contains("private name <class java.lang.String> = box"));
        assertTrue(text, text.contains("sizes[1] <int> =7"));
        assertTrue(text, text.contains("tags[1] <[Ljava.lang.String;> :- null"));
        assertTrue(text, text.contains("private none <class [J> = null"));
    }

    @Test
    public void sqlTypeNames() {
        assertEquals("VARCHAR", SQLTypeUtil.getSQLTypeName(Types.VARCHAR));
        // An unknown type code gives an empty string.
        assertEquals("", SQLTypeUtil.getSQLTypeName(12345));
    }
}
