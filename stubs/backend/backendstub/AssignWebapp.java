// Stand-in for the web app (Apps Script) that assigns a user to the device: answers the form
// POST of Dbcluzz.SendAssignRequest (determ, message, credentials, authtoken) at
// /webapp?access_token=... with the one JSON line that SendAssignRequest.onPostExecute reads.
// Every value is Base64 (standard alphabet, padded, no line breaks, like Resocs.strEncodebase).
// The user and all row arrays are read from the Store with the same selects and filters as the
// matching Bigquery.gt... methods.
package backendstub;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.time.Year;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AssignWebapp {
    private static final String T = "`your-project-id.oaftools.";

    /** kickQuery's token select. */
    private static final String TOKEN =
            "SELECT `tokensring` FROM " + T + "tokenhost` WHERE `tokenindex`=1";

    /** The active admin user or warehouse manager with this e-mail or user code and activation code,
     *  in usrdetal's column order (the columns gtUserdata reads). */
    private static final String USER =
            "SELECT `userid`, `userfullname`, `usercode`, `userphone`, `usermail`, `usercategory`, `useractcode`, `userstate`"
            + " FROM " + T + "oafadminusers` WHERE (lower(`usermail`)=lower(@login) OR `usercode`=@login)"
            + " AND `useractcode`=@actcode AND `userstate`='Active'"
            + " UNION ALL"
            + " SELECT `whsemngid`, `whsemngname`, `whsemnguniq`, `whsemngphone`, `whsemngmail`, `whsemngcateg`, `whsemngacticode`, `whsemngstatus`"
            + " FROM " + T + "oafwhsemanagers` WHERE (lower(`whsemngmail`)=lower(@login) OR `whsemnguniq`=@login)"
            + " AND `whsemngacticode`=@actcode AND `whsemngstatus`='Active'";

    /** gtDriversdata. */
    private static final String DRIVERS =
            "SELECT `oafdriversname`, `oafdriverspsphone`, `oafdriversuniq`, `oafdriversvhreg`, `oafdriverslocat`, `oafdriverstrsiz`, `oafdriverslstyp`,"
            + " `oafdriversreggy`, `oafdriverscompn`, `oafdriverslocat`"
            + " FROM " + T + "oafdrivers` WHERE `oafdriverstate`='Active'";

    /** gtMpesadata: this year's rows of every submitter. */
    private static final String MPESA =
            "SELECT `mpesatrckdate`, `mpesatrcktranstype`, `mpesatrckactiv`, `mpesatrcktrfcode`, `mpesatrckdescript`, `mpesatrckdriver`,"
            + " `mpesatrckphonum`, `mpesatrcktruckreg`, `mpesatrckprovid`, `mpesatrckdestn`, `mpesatrckamnt`, `mpesatrckdist`,"
            + " `mpesatrckrecipnt`, `mpesatrckstate`, `mpesatrckidec` FROM " + T + "mpesatracker` WHERE `mpesatrckreptstate`='Active'"
            + " AND `mpesatrckdate` BETWEEN @dstart AND @dend ORDER BY `mpesatrckdate` DESC LIMIT 100";

    /** gtOdodata; {OWN} becomes the submitter filter for a non-admin. */
    private static final String ODO =
            "SELECT `distrackdate`, `distrackregnum`, `distrackodotype`, `distrackprjcode`, `distrackweight`, `distrackorigname`,"
            + " `distrackorigtmearrv`, `distrackorigodo`, `distrackorigtmlft`, `distrackdestname`, `distrackfsdropname`, `distrackfsdropodo`,"
            + " `distrackfsdroptmearv`, `distrackfsdroptmelft`, `distracksdropname`, `distracksdropodo`, `distracksdroptmearv`,"
            + " `distracksdroptmelft`, `distracktdropname`, `distracktdropodo`, `distracktdroptmearv`, `distracktdroptmelft`,"
            + " `distrackftdropname`, `distrackftdropodo`, `distrackftdroptmearv`, `distrackftdroptmelft`, `distrackfthdropname`,"
            + " `distrackfthdropodo`, `distrackfthdroptmearv`, `distrackfthdroptmelft`, `distracksxthdropname`, `distracksxthdropodo`,"
            + " `distracksxthdroptmearv`, `distracksxthdroptmelft`, `distracksvnthdropname`, `distracksvnthdropodo`, `distracksvnthdroptmearv`,"
            + " `distracksvnthdroptmelft`, `distrackretorigname`, `distrackretorigodo`, `distrackretorigtmearv`, `distrackissues`,"
            + " `distrackdropnums`, `distracksbmt`, `distrackstate`, `distrackrecode`, `distrackdelytype`"
            + " FROM " + T + "distracktable` WHERE `distrackstate`='Active' {OWN:`distracksbmt`}"
            + " AND `distrackdate` BETWEEN @dstart AND @dend ORDER BY `distrackdate` DESC LIMIT 50";

    /** gtFuelreceiptsdata. */
    private static final String FUEL_RECEIPTS =
            "SELECT `fuelrecpdate`, `fuelrecptruckreg`, `fuelrecporigin`, `fuelrecpdestination`, `fuelrecpstartodo`, `fuelrecpendodo`, `fuelrecppicpath`,"
            + " `fuelrecpstate`, `fuelrecpsbmt`, `fuelrecprecode` FROM " + T + "fuelreceiptable`"
            + " WHERE `fuelrecpstate`='Active' {OWN:`fuelrecpsbmt`}"
            + " AND `fuelrecpdate` BETWEEN @dstart AND @dend ORDER BY `fuelrecpdate` DESC LIMIT 100";

    /** gtIssuesdata. */
    private static final String ISSUES =
            "SELECT `tpndishdate`, `tpndtrucknum`, `tpndtransporter`, `tpndregion`, `tpndwarehouse`, `tpndissuetype`,"
            + " `tpndissuedesc`, `tpndissuestate`, `tpndishrecode`, `tpndishstate`, `tpndishsbmt`, `tpndishtblpath`"
            + " FROM " + T + "tpndishtbl` WHERE `tpndishstate`='Active' {OWN:`tpndishsbmt`}"
            + " AND `tpndishdate` BETWEEN @dstart AND @dend ORDER BY `tpndishdate` DESC LIMIT 100";

    /** gtFuelcostdata and gtAlocationsdata. */
    private static final String FUEL_COST = "SELECT `tpndfuelcostmonth`, `tpndfuelcostamnt` FROM " + T + "tpndfuelcost`";
    private static final String LOCATIONS = "SELECT `oaflocationsid`, `oaflocationsname` FROM " + T + "oaflocations`";

    private static final String[] ARRAYS = {"driversdata", "mpesadata", "ododata", "fuelreciptdata",
            "isshtrackerdata", "fuelcostdata", "locatsdata"};

    private final Store store;

    AssignWebapp(Store store) {
        this.store = store;
    }

    /** The reply line for one assignment request. */
    String handle(String accessToken, Map<String, String> form) throws SQLException {
        JsonObject reply = new JsonObject();
        List<String> user = tokenIsValid(accessToken) ? findUser(form.get("credentials")) : null;
        reply.addProperty("determ", b64(user == null ? "UsrNoExist" : "Success"));
        reply.addProperty("determa", b64(form.getOrDefault("determ", "")));
        reply.add("usrvals", user == null ? new JsonArray() : encodedRow(user));
        for (String key : ARRAYS) reply.add(key, new JsonArray());
        if (user != null) {
            boolean admin = user.get(5) != null && user.get(5).equals("Admin");
            Map<String, Object> params = new HashMap<>();
            params.put("orgnscde", user.get(2));
            params.put("dstart", Year.now() + "-01-01");
            params.put("dend", Year.now() + "-12-31");
            reply.add("driversdata", rows(DRIVERS, params));
            reply.add("mpesadata", rows(MPESA, params));
            reply.add("ododata", rows(ownRows(ODO, admin), params));
            reply.add("fuelreciptdata", rows(ownRows(FUEL_RECEIPTS, admin), params));
            reply.add("isshtrackerdata", rows(ownRows(ISSUES, admin), params));
            reply.add("fuelcostdata", rows(FUEL_COST, params));
            reply.add("locatsdata", rows(LOCATIONS, params));
        }
        return new GsonBuilder().disableHtmlEscaping().create().toJson(reply);
    }

    private boolean tokenIsValid(String accessToken) throws SQLException {
        List<List<String>> rows = store.run(TOKEN, Map.of()).rows();
        return accessToken != null && !rows.isEmpty() && accessToken.equals(rows.get(0).get(0));
    }

    /** credentials is a JSON array of two Base64 strings: e-mail or user code, activation code. */
    private List<String> findUser(String credentials) throws SQLException {
        String login, actcode;
        try {
            JsonArray creds = JsonParser.parseString(credentials).getAsJsonArray();
            login = unb64(creds.get(0).getAsString()).trim();
            actcode = unb64(creds.get(1).getAsString()).trim();
        } catch (RuntimeException malformedOrMissing) {
            return null;
        }
        List<List<String>> rows = store.run(USER, Map.of("login", login, "actcode", actcode)).rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** An Admin sees every submitter's rows, anyone else only rows they submitted. */
    private static String ownRows(String sql, boolean admin) {
        return sql.replaceAll("\\{OWN:(`\\w+`)}", admin ? "" : "AND $1=@orgnscde");
    }

    private JsonArray rows(String sql, Map<String, Object> params) throws SQLException {
        JsonArray rows = new JsonArray();
        for (List<String> row : store.run(sql, params).rows()) rows.add(encodedRow(row));
        return rows;
    }

    private static JsonArray encodedRow(List<String> row) {
        JsonArray fields = new JsonArray();
        for (String value : row) fields.add(b64(value == null ? "" : value));
        return fields;
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String unb64(String text) {
        return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
