/*
 * Writes and reads the app's operational records through the BigQuery client library: it inserts
 * payment-tracker, trip, fuel-receipt and issue rows and their photos, and it reads users,
 * drivers, fuel costs, locations and recent records. Each method that talks to BigQuery builds its
 * own client from the raw credentials resource and the bigquery_host string, runs one standard-SQL
 * job under a random UUID job id and waits for it. List-taking insert methods bind list index k to
 * parameter @pk, use numericParam for numeric columns and report a status string. Most reads
 * return column-major lists of lists. The only shared state is the context plus the dbcluzz and
 * resocs helpers built from it.
 */
package com.fenrerex.oafmessanger.resources;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.google.auth.oauth2.ServiceAccountCredentials;
import com.google.cloud.bigquery.BigQuery;
import com.google.cloud.bigquery.BigQueryOptions;
import com.google.cloud.bigquery.FieldValueList;
import com.google.cloud.bigquery.Job;
import com.google.cloud.bigquery.JobId;
import com.google.cloud.bigquery.JobInfo;
import com.google.cloud.bigquery.QueryJobConfiguration;
import com.google.cloud.bigquery.QueryParameterValue;
import com.google.cloud.bigquery.TableResult;
import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class Bigquery {
    /**
     * Supplies the raw credentials resource and the bigquery_host string on every call, and is the
     * context handed to both helpers.
     */
    private Context bgQContext;
    /**
     * Built in the constructor from the same context. dbcluzz serves local SQLite reads:
     * getUsrdetal in postMpesadata and the tpndrivers lookup in gtaTrckleasetype. resocs supplies
     * uniqueGen for insert ids and retStrdate for the date filters.
     */
    Dbcluzz dbcluzz;
    Resocs resocs;
    /**
     * The helpers are created once here rather than per call, so every method of one instance
     * shares the same dbcluzz and resocs objects.
     */
    public Bigquery (Context context){
        this.bgQContext = context;
        dbcluzz = new Dbcluzz(bgQContext);
        resocs = new Resocs(bgQContext);
    }

    /**
     * Turns a text field into a typed numeric query parameter, so numeric columns receive numbers
     * rather than strings. It trims the text, tries a whole-number parse into INT64, then falls
     * back to FLOAT64: " 42 " gives INT64 42 and "42.5" gives FLOAT64 42.5.
     */
    private static QueryParameterValue numericParam(String value) {
        // A null value fails here with NullPointerException, before either parse is tried.
        String trimmed = value.trim();
        try {
            // Tried first so that whole numbers keep an integer type. Long.parseLong rejects any
            // decimal point or exponent, which sends "3.0" and "1e3" to the fallback.
            return QueryParameterValue.int64(Long.parseLong(trimmed));
        } catch (NumberFormatException e) {
            // Reached only for text that is not a plain long. Double.parseDouble accepts decimals
            // and exponents, so "3.0" becomes FLOAT64 3.0. Text that neither parse accepts, such
            // as "abc" or "", throws NumberFormatException out of this method, and the calling
            // insert stops before its job is submitted.
            return QueryParameterValue.float64(Double.parseDouble(trimmed));
        }
    }


    /**
     * Reads the row whose tokenindex is 1 and returns its three columns as strings. Throws
     * Exception carrying the job's error text when the finished job reports an error, and passes
     * on any client or credential failure.
     */
    public ArrayList<String> kickQuery() throws Exception  {
        // Credentials are re-read from the raw resource on each call, and no client or credential
        // object is kept between calls; every other BigQuery method here does the same.
        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        // The client targets the host named by the bigquery_host string resource and authenticates
        // with the service-account credentials read from the stream.
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        // The aliases tindex, acctoken and tidate are the names the loop below reads with row.get,
        // so renaming one here without changing that lookup breaks it.
        String query = "SELECT `tokenindex` AS tindex, `tokensring` AS acctoken, `tokendate` AS tidate FROM `your-project-id.oaftools.tokenhost` WHERE `tokenindex`=1 ";

        // Standard SQL is required for the backtick-quoted project.dataset.table names used here
        // and for the named parameters used by the other methods.
        QueryJobConfiguration queryConfig = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false).build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        // create submits the job under the random id, and waitFor then blocks this thread until
        // the job finishes. Like every network call on Android, these methods cannot run on the
        // main thread.
        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        // A completed job can still carry an error. Its text becomes the exception message here,
        // so callers get a failure rather than an empty list.
        if (queryJob.getStatus().getError() != null) {
            throw new Exception( queryJob.getStatus().getError().toString() );
        }

        // Get the results.
        ArrayList<String> tokendata = new ArrayList<>(4);
        // getQueryResults fetches the finished job's result set, and iterateAll then walks every
        // page of it, not just the first.
        TableResult result = queryJob.getQueryResults();

        for (FieldValueList row : result.iterateAll())
        {
            String act_tindex = row.get("tindex").getStringValue();
            String act_acctoken = row.get("acctoken").getStringValue();
            String act_tidate = row.get("tidate").getStringValue();

            // Values go into one flat list, three per row: one matching row gives tindex, acctoken
            // and tidate at positions 0, 1 and 2, and a second row would continue at 3, 4 and 5.
            tokendata.add(act_tindex);
            tokendata.add(act_acctoken);
            tokendata.add(act_tidate);
        }

        // The list is empty when no row has tokenindex 1.
        return tokendata;
    }

    /**
     * Inserts one payment-tracker row built from record_data indices 0 to 12, plus a generated id,
     * the current user's submitter value and a state. Returns "Cool" when the job finished without
     * an error and "Nada" when its status reports one. Parse and client failures are thrown
     * instead.
     */
    public String postMpesadata(ArrayList<String> record_data) throws Exception  {
            //*******management of the state(Pending or approved)
            String mpesata_state = "Pending";
            // Exact, case-sensitive match on index 4, which is also bound as @p4 to the
            // mpesatrckdescript column. A value of "NA" stores the row as Approved, and anything
            // else as Pending. The list must hold at least 13 elements, or get throws
            // IndexOutOfBoundsException.
            if (record_data.get(4).equals("NA")){
                mpesata_state = "Approved";

            }
        //*******get user details from sq-lite
        ArrayList<String> usrdetails = dbcluzz.getUsrdetal();
        // The id is the fixed prefix followed by whatever resocs.uniqueGen returns, so its
        // uniqueness rests on that helper.
        String idec = "Mpesa"+resocs.uniqueGen();

        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        // Columns and placeholders match by position. @idec fills the first column, @p0 to @p12
        // fill mpesatrckdate through mpesatrckrecipnt in the listed order, and @sbmt and @state
        // fill the last two. A new column needs its name and its placeholder added at the same
        // position.
        String query = "INSERT INTO `your-project-id.oaftools.mpesatracker`"
                +"(`mpesatrckidec`,`mpesatrckdate`,`mpesatrcktranstype`,`mpesatrckactiv`,`mpesatrcktrfcode`,`mpesatrckdescript`,"
                +"`mpesatrckdriver`,`mpesatrckphonum`,`mpesatrcktruckreg`,`mpesatrckprovid`,`mpesatrckdestn`,`mpesatrckamnt`,"
                +"`mpesatrckdist`,`mpesatrckrecipnt`,`mpesatrcksbmt`,`mpesatrckstate`) VALUES("
                +"@idec, @p0, @p1, @p2, @p3, @p4,"
                +" @p5, @p6, @p7, @p8, @p9,"
                +" @p10, @p11, @p12, @sbmt, @state)";

        // Values are bound as named parameters, so record text never enters the SQL string. Every
        // placeholder in the query must receive a parameter, or the job is rejected.
        QueryJobConfiguration.Builder queryBuilder = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false)
                .addNamedParameter("idec", QueryParameterValue.string(idec))
                .addNamedParameter("sbmt", QueryParameterValue.string(usrdetails.get(2)))
                .addNamedParameter("state", QueryParameterValue.string(mpesata_state));
        // Binds @p0 to @p12 from the same list indices; elements past index 12 are ignored.
        for (int k=0; k<13; k++){
            // Indices 10 and 11 fill mpesatrckamnt and mpesatrckdist, so they must parse as
            // numbers: "1500" becomes INT64 1500 and "12.5" becomes FLOAT64 12.5.
            if (k == 10 || k == 11) {
                queryBuilder.addNamedParameter("p"+k, numericParam(record_data.get(k)));
            }
            else {
                queryBuilder.addNamedParameter("p"+k, QueryParameterValue.string(record_data.get(k)));
            }
        }
        QueryJobConfiguration queryConfig = queryBuilder.build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        String status ="Nada";
        if (queryJob == null){
            status  = "Nada";
        }
        else{
            status  = "Cool";
        }
        // The status is decided only after the wait. "Cool" was set because a job object came
        // back, and this line turns it into "Nada" whenever that job's status carries an error.
        if (queryJob.getStatus().getError() != null) status = "Nada";

        return  status ;

    }

    /**
     * Looks up the lease type stored locally for a vehicle registration in the tpndrivers table.
     * Returns "0" when no row matches or the read fails, and the value from the last matching row
     * when several match.
     */
    public String gtaTrckleasetype (String regnum){
        String lease_type = "0";
        SQLiteDatabase db = dbcluzz.getReadableDatabase();
        // The registration is bound to the ? placeholder, so its text is never spliced into the
        // SQL.
        Cursor c = db.rawQuery("SELECT tpnddriverslstyp FROM tpndrivers WHERE tpnddriversvhreg=?",new String[]{regnum});
        try {
            c.moveToFirst();
            if (c != null && c.moveToFirst()) {
                // Each matching row overwrites lease_type, so with duplicate registrations the
                // last row read wins.
                do {
                    lease_type = c.getString(c.getColumnIndexOrThrow("tpnddriverslstyp"));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            // Any failure while reading, such as a missing column in getColumnIndexOrThrow,
            // returns whatever lease_type held at that point, which is "0" if nothing was read.
            // The finally block still runs before the return.
            return lease_type;
        }

        finally {
            // Closes the cursor on the normal path as well.
            if (c != null) {
                c.close();
            }

        }
        return lease_type;
    }

    /**
     * Inserts one trip row into distracktable from record_data indices 0 to 56, plus a lease type
     * looked up locally by the registration at index 1. Returns "Cool" or "Nada" depending on the
     * finished job's error state.
     */
    public String postDistrackdata(ArrayList<String> record_data) throws Exception  {

        // Index 1 is also bound as @p1 to distrackregnum, so the same registration both selects
        // the lease type and is stored. An unknown registration stores "0" as distrackleasemodel.
        String lease_type = gtaTrckleasetype(record_data.get(1));

        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();

        // The 58 columns take @p0 to @p56 in order and then @leasetype for distrackleasemodel.
        // Position k in the column list therefore names the column that record_data index k fills:
        // index 7 fills distrackorigodo, and index 44 fills distrackdelytype.
        String query = "INSERT INTO `your-project-id.oaftools.distracktable`"
                +"(`distrackdate`,`distrackregnum`,`distrackodotype`, `distrackprjcode`,`distrackweight`,`distrackorigname`,`distrackorigtmearrv`,"
                +"`distrackorigodo`,`distrackorigtmlft`, `distrackdestname`, `distrackfsdropname`,`distrackfsdropodo`,`distrackfsdroptmearv`,"
                +"`distrackfsdroptmelft`,`distracksdropname`, `distracksdropodo`, `distracksdroptmearv`,`distracksdroptmelft`,`distracktdropname`, "
                +"`distracktdropodo`, `distracktdroptmearv`, `distracktdroptmelft`, `distrackftdropname`, `distrackftdropodo`, `distrackftdroptmearv`, "
                +"`distrackftdroptmelft`, `distrackfthdropname`, `distrackfthdropodo`, `distrackfthdroptmearv`, `distrackfthdroptmelft`, `distracksxthdropname`,"
                +" `distracksxthdropodo`, `distracksxthdroptmearv`, `distracksxthdroptmelft`, `distracksvnthdropname`, `distracksvnthdropodo`, `distracksvnthdroptmearv`,"
                +" `distracksvnthdroptmelft`, `distrackretorigname`, `distrackretorigodo`, `distrackretorigtmearv`, `distrackissues`, `distrackdropnums`, `distrackcapacity`,"
                +" `distrackdelytype`, `distrackmts`, `distrackddist`, `distracktodist`, `distracktudist`, `distracktofuel`,"
                +" `distracktufuel`, `distrackthrpl`, `distrackcapacty`, `distrackcosavng`, `distracksbmt`, `distrackstate`, `distrackrecode`, `distrackleasemodel`) VALUES("
                +"@p0, @p1, @p2, @p3, @p4, @p5, @p6,"
                +" @p7, @p8, @p9, @p10, @p11, @p12,"
                +" @p13, @p14, @p15, @p16, @p17, @p18,"
                +" @p19, @p20, @p21, @p22, @p23, @p24, @p25,"
                +" @p26, @p27, @p28, @p29, @p30, @p31, @p32, @p33, @p34,"
                +" @p35, @p36, @p37, @p38, @p39, @p40, @p41, @p42,"
                +" @p43, @p44, @p45, @p46, @p47, @p48, @p49, @p50,"
            +" @p51, @p52, @p53, @p54, @p55, @p56, @leasetype)";

        // These indices are bound as numbers instead of strings: the weight, each odometer column,
        // the drop count, the capacity, and the distance, fuel and cost columns from 45 to 53. The
        // array must stay in ascending order, because Arrays.binarySearch gives undefined results
        // on unsorted input.
        int[] numericFields = {4, 7, 11, 15, 19, 23, 27, 31, 35, 39, 42, 43, 45, 46, 47, 48, 49, 50, 51, 52, 53};
        QueryJobConfiguration.Builder queryBuilder = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false)
                .addNamedParameter("leasetype", QueryParameterValue.string(lease_type));
        // record_data needs at least 57 elements. A shorter list throws IndexOutOfBoundsException
        // partway through binding, before any job is created.
        for (int k=0; k<57; k++){
            // A non-negative result means k is listed. For k = 7 it is found, so distrackorigodo
            // gets INT64 or FLOAT64. For k = 8 it returns a negative insertion point, so
            // distrackorigtmlft stays a string.
            if (Arrays.binarySearch(numericFields, k) >= 0) {
                queryBuilder.addNamedParameter("p"+k, numericParam(record_data.get(k)));
            }
            else {
                queryBuilder.addNamedParameter("p"+k, QueryParameterValue.string(record_data.get(k)));
            }
        }
        QueryJobConfiguration queryConfig = queryBuilder.build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        String status ="Nada";
        if (queryJob == null){
            status  = "Nada";
        }
        else{
            status  = "Cool";
        }
        // Same outcome rule as the other inserts: an error in the job's status turns "Cool" back
        // into "Nada".
        if (queryJob.getStatus().getError() != null) status = "Nada";

        return  status ;

    }

    /////////////////////////////////*********/////////////////////////////////

    public String postFueldata(ArrayList<String> record_data) throws Exception  {


        // Inserts one fuel-receipt row from record_data indices 0 to 9, in column order from
        // fuelrecpdate to fuelrecprecode. Returns "Cool" or "Nada" depending on the finished job's
        // error state.
        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        String query = "INSERT INTO `your-project-id.oaftools.fuelreceiptable`"
                +"(`fuelrecpdate`,`fuelrecptruckreg`,`fuelrecporigin`,`fuelrecpdestination`,`fuelrecpstartodo`,`fuelrecpendodo`,`fuelrecppicpath`,`fuelrecpstate`,`fuelrecpsbmt`,`fuelrecprecode`) VALUES("
                +"@p0, @p1, @p2, @p3, @p4, @p5,"
                +" @p6, @p7, @p8, @p9)";

        QueryJobConfiguration.Builder queryBuilder = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false);
        for (int k=0; k<10; k++){
            // Indices 4 and 5 fill fuelrecpstartodo and fuelrecpendodo and must parse as numbers;
            // every other index is stored as text. The list needs at least 10 elements.
            if (k == 4 || k == 5) {
                queryBuilder.addNamedParameter("p"+k, numericParam(record_data.get(k)));
            }
            else {
                queryBuilder.addNamedParameter("p"+k, QueryParameterValue.string(record_data.get(k)));
            }
        }
        QueryJobConfiguration queryConfig = queryBuilder.build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        String status ="Nada";
        if (queryJob == null){
            status  = "Nada";
        }
        else{
            status  = "Cool";
        }
        if (queryJob.getStatus().getError() != null) status = "Nada";

        return  status ;

    }

    /**
     * Inserts one photo row whose fuelrecprecode comes from idec; both values go in as strings.
     * postFueldata fills the column of the same name in fuelreceiptable from its index 9. Returns
     * "Cool" or "Nada" like the other inserts.
     */
    public String postFuelpics(String idec, String fuel_photo) throws Exception  {

        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        // Values are passed as query parameters
        String query = "INSERT INTO `your-project-id.oaftools.fuelreceiptpics`"
                +"(`fuelrecprecode`,`fuelrecphoto`) VALUES("
                +"@idec, @fuelphoto)";

        QueryJobConfiguration queryConfig = QueryJobConfiguration.newBuilder(query)
                .addNamedParameter("idec", QueryParameterValue.string(idec))
                .addNamedParameter("fuelphoto", QueryParameterValue.string(fuel_photo))
                .setUseLegacySql(false).build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        String status ="Nada";
        if (queryJob == null){
            status  = "Nada";
        }
        else{
            status  = "Cool";
        }
        if (queryJob.getStatus().getError() != null) status = "Nada";

        return  status ;

    }
    /////////////////////////////////*********/////////////////////////////////

    public String postIssuesdata(ArrayList<String> record_data) throws Exception  {


        // Inserts one issue row from record_data indices 0 to 11, all as strings. Returns "Cool"
        // or "Nada" depending on the finished job's error state.
        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        // Placeholders are not in index order. Index 7 fills the last column, tpndishtblpath, and
        // indices 8 to 11 fill tpndissuestate through tpndishsbmt. tpndishusrupdate always gets
        // the literal '-'. gtIssuesdata reads these columns back in a different order, with the
        // path at position 11.
        String query = "INSERT INTO `your-project-id.oaftools.tpndishtbl`"
                +"(`tpndishdate`,`tpndtrucknum`,`tpndtransporter`,`tpndregion`,`tpndwarehouse`,"
                +"`tpndissuetype`,`tpndissuedesc`,`tpndissuestate`,`tpndishrecode`,`tpndishstate`,`tpndishsbmt`,`tpndishusrupdate`, `tpndishtblpath`) VALUES("
                +"@p0, @p1, @p2, @p3,"
                +" @p4, @p5, @p6, @p8,"
                +" @p9, @p10, @p11, '-', @p7)";

        QueryJobConfiguration.Builder queryBuilder = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false);
        // All 12 indices are bound even though @p7 appears out of sequence in the query, so the
        // list must hold at least 12 elements.
        for (int k=0; k<12; k++){
            queryBuilder.addNamedParameter("p"+k, QueryParameterValue.string(record_data.get(k)));
        }
        QueryJobConfiguration queryConfig = queryBuilder.build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        String status ="Nada";
        if (queryJob == null){
            status  = "Nada";
        }
        else{
            status  = "Cool";
        }
        if (queryJob.getStatus().getError() != null) status = "Nada";

        return  status ;

    }

    /**
     * Inserts one photo row whose issuesrecode comes from tpndshrecode, storing both values as
     * strings. Returns "Cool" or "Nada" like the other inserts.
     */
    public String postIssuespics(String tpndshrecode, String issue_photo) throws Exception  {

        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        // Values are passed as query parameters
        String query = "INSERT INTO `your-project-id.oaftools.issuespics`"
                +"(`issuesrecode`,`issuesphoto`) VALUES("
                +"@recode, @issuephoto)";

        QueryJobConfiguration queryConfig = QueryJobConfiguration.newBuilder(query)
                .addNamedParameter("recode", QueryParameterValue.string(tpndshrecode))
                .addNamedParameter("issuephoto", QueryParameterValue.string(issue_photo))
                .setUseLegacySql(false).build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        String status ="Nada";
        if (queryJob == null){
            status  = "Nada";
        }
        else{
            status  = "Cool";
        }
        if (queryJob.getStatus().getError() != null) status = "Nada";

        return  status ;

    }



    /////////////////////////////////*********/////////////////////////////////
    public ArrayList<String> gtUserdata(String usrcode_data) throws Exception  {

        // Finds the active account whose code equals usrcode_data across three tables and returns
        // its eight columns flattened in select order. An empty list means no active match. When
        // more than one table matches, each match adds another eight values.
        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        // The user code is passed as a query parameter
        String query = "SELECT `userid`, `userfullname`, `usercode`, `userphone`, `usermail`, `usercategory`, `useractcode`, `userstate` FROM `your-project-id.oaftools.oafadminusers` WHERE `usercode`=@usrcode AND `userstate`='Active'"

                +" UNION ALL"
                +" SELECT `oafdriversidec`, `oafdriversname`, `oafdriversuniq`, `oafdriverspsphone`, `oafdriversvhreg`, `oafdriverscategory`, `oafdriverstrsiz`, `oafdriverslstyp`"
                +" FROM `your-project-id.oaftools.oafdrivers` WHERE `oafdriversuniq`=@usrcode AND `oafdriverstate`='Active'"

                +" UNION ALL"
                +" SELECT `whsemngid`, `whsemngname`, `whsemnguniq`, `whsemngphone`, `whsemngmail`, `whsemngcateg`, `whsemngacticode`, `whsemngstatus`"
                +" FROM `your-project-id.oaftools.oafwhsemanagers` WHERE `whsemnguniq`=@usrcode AND `whsemngstatus`='Active'";
        // UNION ALL pairs columns by position, so each branch must keep eight columns of
        // compatible types. What a position holds depends on the table: for a drivers row,
        // position 4 holds oafdriversvhreg, 6 holds oafdriverstrsiz and 7 holds oafdriverslstyp.
        // In the admin branch those positions hold the mail, the activation code and the state.
        QueryJobConfiguration queryConfig = QueryJobConfiguration.newBuilder(query)
                .addNamedParameter("usrcode", QueryParameterValue.string(usrcode_data))
                .setUseLegacySql(false).build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        queryJob.getStatus().getError();

        // Get the results.
        ArrayList<String> usrdata = new ArrayList<>(5);
        TableResult result = queryJob.getQueryResults();
        for (FieldValueList row : result.iterateAll())
        {
            // Columns are read by index rather than name because the three branches name them
            // differently; a union takes its output names from the first branch only.
            String usr_idec = row.get(0).getStringValue();
            String usr_fname = row.get(1).getStringValue();
            String usr_code = row.get(2).getStringValue();
            String usr_phonum = row.get(3).getStringValue();
            String usr_email = row.get(4).getStringValue();
            String usr_category = row.get(5).getStringValue();
            String usr_acticode = row.get(6).getStringValue();
            String usr_status = row.get(7).getStringValue();


            // One active match fills positions 0 to 7 in select order, and a second match would
            // append at 8 to 15.
            usrdata.add(usr_idec);
            usrdata.add(usr_fname);
            usrdata.add(usr_code);
            usrdata.add(usr_phonum);
            usrdata.add(usr_email);
            usrdata.add(usr_category);
            usrdata.add(usr_acticode);
            usrdata.add(usr_status);


        }

        return usrdata;
    }

    /////////////////////////////////*********/////////////////////////////////

    public ArrayList<ArrayList<String>> gtDriversdata() throws Exception  {
        // Returns ten parallel lists for all active drivers: list c holds select column c, and
        // index i in every list belongs to the same driver row. The lists are created first, so
        // they exist, empty, even when no driver is active.
        ArrayList<ArrayList<String>> drvrsdetal = new ArrayList<ArrayList<String>>();

        for (int m=0; m<10; m++){
            drvrsdetal.add(new ArrayList<String>());

        }

        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        // oafdriverslocat is selected twice, at positions 4 and 9, so lists 4 and 9 hold the same
        // values.
        String query = "SELECT `oafdriversname`, `oafdriverspsphone`, `oafdriversuniq`, `oafdriversvhreg`, `oafdriverslocat`, `oafdriverstrsiz`, `oafdriverslstyp`,"
                +" `oafdriversreggy`, `oafdriverscompn`, `oafdriverslocat`"
                +" FROM `your-project-id.oaftools.oafdrivers` WHERE `oafdriverstate`='Active'";
        QueryJobConfiguration queryConfig = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false).build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        queryJob.getStatus().getError();

        // Get the results.
        TableResult result = queryJob.getQueryResults();
        for(FieldValueList row : result.iterateAll())
        {
            // Values are read by position, so this order must match the SELECT list above.
            String drvr_names = row.get(0).getStringValue();
            String drvrmobl_contacts = row.get(1).getStringValue();
            String drvr_osheca_ids = row.get(2).getStringValue();
            String drvr_asgnd_trcks = row.get(3).getStringValue();
            String drvr_lctns = row.get(4).getStringValue();
            String drvr_dmnstrd_capcty = row.get(5).getStringValue();
            String drvr_lsetype = row.get(6).getStringValue();
            String drvr_regions = row.get(7).getStringValue();
            String drvr_cmpnynames = row.get(8).getStringValue();
            String drvr_ntgrted_lctns = row.get(9).getStringValue();


           drvrsdetal.get(0).add(drvr_names);
            drvrsdetal.get(1).add(drvrmobl_contacts);
            drvrsdetal.get(2).add(drvr_osheca_ids);
            drvrsdetal.get(3).add(drvr_asgnd_trcks);
            drvrsdetal.get(4).add(drvr_lctns);
            drvrsdetal.get(5).add(drvr_dmnstrd_capcty);
            drvrsdetal.get(6).add(drvr_lsetype);
            drvrsdetal.get(7).add(drvr_regions);
            drvrsdetal.get(8).add(drvr_cmpnynames);
            drvrsdetal.get(9).add(drvr_ntgrted_lctns);

        }

        return drvrsdetal;
    }

    /////////////////////////////////*********/////////////////////////////////

    public ArrayList<ArrayList<String>> gtFuelcostdata() throws Exception  {
        // Returns all rows of tpndfuelcost as two parallel lists, months at index 0 and amounts at
        // index 1. The query has no ORDER BY, so rows come in whatever order the service returns.
        ArrayList<ArrayList<String>> fueldetal = new ArrayList<ArrayList<String>>();

        for (int m=0; m<2; m++){
            fueldetal.add(new ArrayList<String>());

        }

        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        String query = "SELECT `tpndfuelcostmonth`, `tpndfuelcostamnt` FROM `your-project-id.oaftools.tpndfuelcost`";
        QueryJobConfiguration queryConfig = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false).build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        queryJob.getStatus().getError();

        // Get the results.
        TableResult result = queryJob.getQueryResults();
        for (FieldValueList row : result.iterateAll())
        {
            String fuel_month = row.get(0).getStringValue();
            String fuel_amnt = row.get(1).getStringValue();

            fueldetal.get(0).add(fuel_month);
            fueldetal.get(1).add(fuel_amnt);

        }

        return fueldetal;
    }

    /////////////////////////////////*********/////////////////////////////////

    public ArrayList<ArrayList<String>> gtAlocationsdata() throws Exception  {
        // Returns every location as two parallel lists, ids at index 0 and names at index 1, in no
        // specified order.
        ArrayList<ArrayList<String>> locdetals = new ArrayList<ArrayList<String>>();

        for (int m=0; m<2; m++){
            locdetals.add(new ArrayList<String>());

        }

        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        String query = "SELECT `oaflocationsid`, `oaflocationsname` FROM `your-project-id.oaftools.oaflocations`";
        QueryJobConfiguration queryConfig = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false).build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        queryJob.getStatus().getError();

        // Get the results.
        TableResult result = queryJob.getQueryResults();
        for (FieldValueList row : result.iterateAll())
        {
            String locan_ids = row.get(0).getStringValue();
            String locns_names = row.get(1).getStringValue();

            locdetals.get(0).add(locan_ids);
            locdetals.get(1).add(locns_names);

        }

        return locdetals;
    }

    /////////////////////////////////*********/////////////////////////////////

    public ArrayList<ArrayList<String>> gtMpesadata() throws Exception  {
        // Returns up to 100 active payment-tracker rows in one date range, newest first, as 15
        // parallel lists in select order; list 14 holds mpesatrckidec.
        ArrayList<ArrayList<String>> msdetal = new ArrayList<ArrayList<String>>();

        for (int m=0; m<15; m++){
            msdetal.add(new ArrayList<String>());

        }

        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        // Element 12 of resocs.retStrdate is the prefix for both bounds. The range runs from that
        // value followed by -01-01 to that value followed by -12-31, and BETWEEN includes both
        // ends.
        ArrayList<String> dttindx = resocs.retStrdate();
        String dstart = dttindx.get(12)+"-01-01";
        String dend = dttindx.get(12)+"-12-31";
        // The filter column is mpesatrckreptstate, not the mpesatrckstate that postMpesadata fills
        // with Pending or Approved. LIMIT 100 is applied after the descending sort, so the newest
        // rows are kept.
        String query = "SELECT `mpesatrckdate`, `mpesatrcktranstype`, `mpesatrckactiv`, `mpesatrcktrfcode`, `mpesatrckdescript`, `mpesatrckdriver`,"
                +"`mpesatrckphonum`, `mpesatrcktruckreg`, `mpesatrckprovid`, `mpesatrckdestn`, `mpesatrckamnt`, `mpesatrckdist`,"
                +"`mpesatrckrecipnt`, `mpesatrckstate`, `mpesatrckidec` FROM `your-project-id.oaftools.mpesatracker`  WHERE `mpesatrckreptstate`='Active'"
                +"AND `mpesatrckdate` BETWEEN '"+dstart+"' AND '"+dend+"'"
                +" ORDER BY `mpesatrckdate` DESC LIMIT 100";
        QueryJobConfiguration queryConfig = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false).build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        queryJob.getStatus().getError();

        // Get the results.
        TableResult result = queryJob.getQueryResults();
        for (FieldValueList row : result.iterateAll())
        {
            String m_date = row.get(0).getStringValue();
            String m_transt = row.get(1).getStringValue();
            String m_action = row.get(2).getStringValue();
            String m_trancde = row.get(3).getStringValue();
            String m_descript = row.get(4).getStringValue();
            String m_driver = row.get(5).getStringValue();
            String m_phonum = row.get(6).getStringValue();
            String m_trckreg = row.get(7).getStringValue();
            String m_provid = row.get(8).getStringValue();
            String m_destin = row.get(9).getStringValue();
            String m_amount = row.get(10).getStringValue();
            String m_dstce = row.get(11).getStringValue();
            String m_recpint = row.get(12).getStringValue();
            String m_state = row.get(13).getStringValue();
            String m_idec = row.get(14).getStringValue();


            msdetal.get(0).add(m_date);
            msdetal.get(1).add(m_transt);
            msdetal.get(2).add(m_action);
            msdetal.get(3).add(m_trancde);
            msdetal.get(4).add(m_descript);
            msdetal.get(5).add(m_driver);
            msdetal.get(6).add(m_phonum);
            msdetal.get(7).add(m_trckreg);
            msdetal.get(8).add(m_provid);
            msdetal.get(9).add(m_destin);
            msdetal.get(10).add(m_amount);
            msdetal.get(11).add(m_dstce);
            msdetal.get(12).add(m_recpint);
            msdetal.get(13).add(m_state);
            msdetal.get(14).add(m_idec);

        }

        return msdetal;
    }
    /////////////////////////////////*********/////////////////////////////////

    public ArrayList<ArrayList<String>> gtOdodata( String usrcategory, String orgnscde) throws Exception  {
        // Returns up to 50 active trip rows in the current date range, newest first, as 47
        // parallel lists. The category "Admin", matched exactly, sees every submitter. Any other
        // category sees only rows whose distracksbmt equals orgnscde.
        ArrayList<ArrayList<String>> ododetal = new ArrayList<ArrayList<String>>();

        for (int m=0; m<47; m++){
            ododetal.add(new ArrayList<String>());

        }

        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();

        ArrayList<String> dttindx = resocs.retStrdate();
        String dstart = dttindx.get(12)+"-01-01";
        String dend = dttindx.get(12)+"-12-31";

        String query = "";
        if (usrcategory.equals("Admin")) {
            // Select order matches postDistrackdata's insert order only through distrackdropnums
            // at 42. After that, position 43 is distracksbmt, 44 distrackstate, 45 distrackrecode
            // and 46 distrackdelytype, so list indices past 42 do not equal record_data indices.
            query = "SELECT `distrackdate`, `distrackregnum`, `distrackodotype`, `distrackprjcode`, `distrackweight`, `distrackorigname`,"
                    +" `distrackorigtmearrv`, `distrackorigodo`, `distrackorigtmlft`, `distrackdestname`, `distrackfsdropname`, `distrackfsdropodo`,"
                    +" `distrackfsdroptmearv`, `distrackfsdroptmelft`, `distracksdropname`, `distracksdropodo`, `distracksdroptmearv`,"
                    +" `distracksdroptmelft`, `distracktdropname`, `distracktdropodo`, `distracktdroptmearv`, `distracktdroptmelft`,"
                    +" `distrackftdropname`, `distrackftdropodo`, `distrackftdroptmearv`, `distrackftdroptmelft`, `distrackfthdropname`,"
                    +" `distrackfthdropodo`, `distrackfthdroptmearv`, `distrackfthdroptmelft`, `distracksxthdropname`, `distracksxthdropodo`,"
                    +" `distracksxthdroptmearv`, `distracksxthdroptmelft`, `distracksvnthdropname`, `distracksvnthdropodo`, `distracksvnthdroptmearv`,"
                    +" `distracksvnthdroptmelft`, `distrackretorigname`, `distrackretorigodo`, `distrackretorigtmearv`, `distrackissues`,"
                    +" `distrackdropnums`, `distracksbmt`, `distrackstate`, `distrackrecode`, `distrackdelytype`"
                    +" FROM `your-project-id.oaftools.distracktable`  WHERE `distrackstate`='Active' AND `distrackdate` BETWEEN '"+dstart+"' AND '"+dend+"'"
                    +" ORDER BY `distrackdate` DESC LIMIT 50";
        }
        else{
            query = "SELECT `distrackdate`, `distrackregnum`, `distrackodotype`, `distrackprjcode`, `distrackweight`, `distrackorigname`,"
                    +" `distrackorigtmearrv`, `distrackorigodo`, `distrackorigtmlft`, `distrackdestname`, `distrackfsdropname`, `distrackfsdropodo`,"
                    +" `distrackfsdroptmearv`, `distrackfsdroptmelft`, `distracksdropname`, `distracksdropodo`, `distracksdroptmearv`,"
                    +" `distracksdroptmelft`, `distracktdropname`, `distracktdropodo`, `distracktdroptmearv`, `distracktdroptmelft`,"
                    +" `distrackftdropname`, `distrackftdropodo`, `distrackftdroptmearv`, `distrackftdroptmelft`, `distrackfthdropname`,"
                    +" `distrackfthdropodo`, `distrackfthdroptmearv`, `distrackfthdroptmelft`, `distracksxthdropname`, `distracksxthdropodo`,"
                    +" `distracksxthdroptmearv`, `distracksxthdroptmelft`, `distracksvnthdropname`, `distracksvnthdropodo`, `distracksvnthdroptmearv`,"
                    +" `distracksvnthdroptmelft`, `distrackretorigname`, `distrackretorigodo`, `distrackretorigtmearv`, `distrackissues`,"
                    +" `distrackdropnums`, `distracksbmt`, `distrackstate`, `distrackrecode`, `distrackdelytype`"
                    +" FROM `your-project-id.oaftools.distracktable`  WHERE `distrackstate`='Active' AND `distracksbmt`=@orgnscde"
                    +" AND `distrackdate` BETWEEN '"+dstart+"' AND '"+dend+"'"
                    +" ORDER BY `distrackdate` DESC LIMIT 50";
        }

        QueryJobConfiguration.Builder queryBuilder = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false);
        // The submitter code is passed as a query parameter
        if (!usrcategory.equals("Admin")) {
            // The parameter is bound only for the non-Admin query, the only one that contains
            // @orgnscde. This category test and the one that picks the query text must stay in
            // step.
            queryBuilder.addNamedParameter("orgnscde", QueryParameterValue.string(orgnscde));
        }
        QueryJobConfiguration queryConfig = queryBuilder.build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        queryJob.getStatus().getError();

        // Get the results.
        TableResult result = queryJob.getQueryResults();
        for (FieldValueList row : result.iterateAll())
        {
            // The bound 47 equals both the number of selected columns and the number of lists
            // created first; changing the SELECT list means changing both.
            for(int v=0;v<47;v++){
                ododetal.get(v).add(row.get(v).getStringValue());

            }

        }

        return ododetal;
    }

    /*###########******************#############*****************###########*************/
    public ArrayList<ArrayList<String>> gtFuelreceiptsdata( String usrcategory, String orgnscde) throws Exception  {
        // Returns up to 100 active fuel-receipt rows in the current date range, newest first, as
        // ten parallel lists in select order. Non-Admin callers get only rows whose fuelrecpsbmt
        // equals orgnscde, which is bound as a parameter.
        ArrayList<ArrayList<String>> fuelrcptdetal = new ArrayList<ArrayList<String>>();

        for (int m=0; m<10; m++){
            fuelrcptdetal.add(new ArrayList<String>());

        }

        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();

        // Range bounds are built the same way as in gtMpesadata, from element 12 of retStrdate.
        ArrayList<String> dttindx = resocs.retStrdate();
        String dstart = dttindx.get(12)+"-01-01";
        String dend = dttindx.get(12)+"-12-31";

        String query = "";
        if (usrcategory.equals("Admin")) {
            query = "SELECT `fuelrecpdate`, `fuelrecptruckreg`, `fuelrecporigin`, `fuelrecpdestination`, `fuelrecpstartodo`, `fuelrecpendodo`, `fuelrecppicpath`,"
                    +" `fuelrecpstate`, `fuelrecpsbmt`, `fuelrecprecode` FROM `your-project-id.oaftools.fuelreceiptable` "
                    +" WHERE `fuelrecpstate`='Active' AND `fuelrecpdate` BETWEEN '"+dstart+"' AND '"+dend+"'  ORDER BY `fuelrecpdate` DESC LIMIT 100";
        }
        else{
            query = "SELECT `fuelrecpdate`, `fuelrecptruckreg`, `fuelrecporigin`, `fuelrecpdestination`, `fuelrecpstartodo`, `fuelrecpendodo`, `fuelrecppicpath`,"
                    +" `fuelrecpstate`, `fuelrecpsbmt`, `fuelrecprecode` FROM `your-project-id.oaftools.fuelreceiptable` "
                    +" WHERE `fuelrecpstate`='Active' AND `fuelrecpsbmt`=@orgnscde AND `fuelrecpdate` BETWEEN '"+dstart+"' AND '"+dend+"' ORDER BY `fuelrecpdate` DESC LIMIT 100";
        }

        QueryJobConfiguration.Builder queryBuilder = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false);
        // The submitter code is passed as a query parameter
        if (!usrcategory.equals("Admin")) {
            queryBuilder.addNamedParameter("orgnscde", QueryParameterValue.string(orgnscde));
        }
        QueryJobConfiguration queryConfig = queryBuilder.build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        queryJob.getStatus().getError();

        // Get the results.
        TableResult result = queryJob.getQueryResults();
        for (FieldValueList row : result.iterateAll())
        {
            String m_fueldt = row.get(0).getStringValue();
            String m_fueltrckreg = row.get(1).getStringValue();
            String m_fuelorigin = row.get(2).getStringValue();
            String m_fueldestn = row.get(3).getStringValue();
            String m_fuelstrtodo = row.get(4).getStringValue();
            String m_fuelendodo = row.get(5).getStringValue();
            String m_fuelpicpth = row.get(6).getStringValue();
            String m_fuelstate = row.get(7).getStringValue();
            String m_fuelsbmt = row.get(8).getStringValue();
            String m_fuelrecode = row.get(9).getStringValue();


            fuelrcptdetal.get(0).add(m_fueldt);
            fuelrcptdetal.get(1).add(m_fueltrckreg);
            fuelrcptdetal.get(2).add(m_fuelorigin);
            fuelrcptdetal.get(3).add(m_fueldestn);
            fuelrcptdetal.get(4).add(m_fuelstrtodo);
            fuelrcptdetal.get(5).add(m_fuelendodo);
            fuelrcptdetal.get(6).add(m_fuelpicpth);
            fuelrcptdetal.get(7).add(m_fuelstate);
            fuelrcptdetal.get(8).add(m_fuelsbmt);
            fuelrcptdetal.get(9).add(m_fuelrecode);

        }

        return fuelrcptdetal;
    }
    /*#########*******************###################*******************#############*/

    public ArrayList<ArrayList<String>> gtIssuesdata( String usrcategory, String orgnscde) throws Exception  {
            // Returns up to 100 active issue rows in the current date range, newest first, as 12
            // parallel lists. Non-Admin callers see only rows whose tpndishsbmt equals orgnscde.
            ArrayList<ArrayList<String>> issdetal = new ArrayList<ArrayList<String>>();

            for (int m=0; m<12; m++){
                issdetal.add(new ArrayList<String>());
            }

            InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
            BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();

            ArrayList<String> dttindx = resocs.retStrdate();
            String dstart = dttindx.get(12)+"-01-01";
            String dend = dttindx.get(12)+"-12-31";

            String query = "";
            if (usrcategory.equals("Admin")) {
                query = "SELECT `tpndishdate`, `tpndtrucknum`, `tpndtransporter`, `tpndregion`, `tpndwarehouse`, `tpndissuetype`,"
                        +" `tpndissuedesc`, `tpndissuestate`, `tpndishrecode`, `tpndishstate`, `tpndishsbmt`, `tpndishtblpath`"
                        +" FROM `your-project-id.oaftools.tpndishtbl` "
                        +" WHERE `tpndishstate`='Active' AND `tpndishdate` BETWEEN '"+dstart+"' AND '"+dend+"' ORDER BY `tpndishdate` DESC LIMIT 100";
            }
            else{
                query = "SELECT `tpndishdate`, `tpndtrucknum`, `tpndtransporter`, `tpndregion`, `tpndwarehouse`, `tpndissuetype`,"
                        +" `tpndissuedesc`, `tpndissuestate`, `tpndishrecode`, `tpndishstate`, `tpndishsbmt`, `tpndishtblpath`"
                        +" FROM `your-project-id.oaftools.tpndishtbl` "
                        +" WHERE `tpndishstate`='Active' AND `tpndishsbmt`=@orgnscde AND `tpndishdate` BETWEEN '"+dstart+"' AND '"+dend+"' ORDER BY `tpndishdate` DESC LIMIT 100";

            }

            QueryJobConfiguration.Builder queryBuilder = QueryJobConfiguration.newBuilder(query).setUseLegacySql(false);
            // The submitter code is passed as a query parameter
            if (!usrcategory.equals("Admin")) {
                queryBuilder.addNamedParameter("orgnscde", QueryParameterValue.string(orgnscde));
            }
            QueryJobConfiguration queryConfig = queryBuilder.build();

            // Create a unique job ID.
            JobId jobId = JobId.of(UUID.randomUUID().toString());

            Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
            // Wait for the query to complete.
            queryJob = queryJob.waitFor();

            // Wait while no job is returned
            while (queryJob == null)
            {
                SystemClock.sleep(1000);
            }

            queryJob.getStatus().getError();

            // Get the results.
            TableResult result = queryJob.getQueryResults();
            for (FieldValueList row : result.iterateAll())
            {
                String m_issudt = row.get(0).getStringValue();
                String m_trcknum = row.get(1).getStringValue();
                String m_isstrans = row.get(2).getStringValue();
                String m_isuregn = row.get(3).getStringValue();
                String m_issuwhs = row.get(4).getStringValue();
                String m_issuetpe = row.get(5).getStringValue();
                String m_issudesc = row.get(6).getStringValue();
                String m_issustate = row.get(7).getStringValue();
                String m_issurecode = row.get(8).getStringValue();
                String m_ishstate = row.get(9).getStringValue();
                String m_issusbmt = row.get(10).getStringValue();
                // Position 11 is tpndishtblpath, the column that postIssuesdata fills from its
                // index 7.
                String m_issuphpth = row.get(11).getStringValue();


                issdetal.get(0).add(m_issudt);
                issdetal.get(1).add(m_trcknum);
                issdetal.get(2).add(m_isstrans);
                issdetal.get(3).add(m_isuregn);
                issdetal.get(4).add(m_issuwhs);
                issdetal.get(5).add(m_issuetpe);
                issdetal.get(6).add(m_issudesc);
                issdetal.get(7).add(m_issustate);
                issdetal.get(8).add(m_issurecode);
                issdetal.get(9).add(m_ishstate);
                issdetal.get(10).add(m_issusbmt);
                issdetal.get(11).add(m_issuphpth);

            }

            return issdetal;
        }

    /////////////////////////////////*********/////////////////////////////////

    public String ckStatus( String usrcode) throws Exception  {
        // Reports whether usrcode is active in any of the three account tables. Returns "Cool" if
        // the union returns at least one row and "nada" otherwise; note the lower case, unlike the
        // "Nada" the insert methods return.
        String isactive = "nada";
        InputStream inputStream = bgQContext.getResources().openRawResource(R.raw.credentials);
        BigQuery bgQ = BigQueryOptions.newBuilder().setProjectId("your-project-id").setHost(bgQContext.getString(R.string.bigquery_host)).setCredentials(ServiceAccountCredentials.fromStream(inputStream)).build().getService();
        // The user code is passed as a query parameter
        String query = "SELECT `userfullname` FROM `your-project-id.oaftools.oafadminusers` WHERE `usercode`=@usrcode"
                +" AND `userstate`='Active' "

                +" UNION ALL"

                +" SELECT `oafdriversname` FROM `your-project-id.oaftools.oafdrivers` WHERE `oafdriversuniq`=@usrcode AND `oafdriverstate`='Active' "

                +" UNION ALL"
                +" SELECT  `whsemngname`"
                +" FROM `your-project-id.oaftools.oafwhsemanagers` WHERE `whsemnguniq`=@usrcode AND `whsemngstatus`='Active' ";

        QueryJobConfiguration queryConfig = QueryJobConfiguration.newBuilder(query)
                .addNamedParameter("usrcode", QueryParameterValue.string(usrcode))
                .setUseLegacySql(false).build();

        // Create a unique job ID.
        JobId jobId = JobId.of(UUID.randomUUID().toString());

        Job queryJob = bgQ.create(JobInfo.newBuilder(queryConfig).setJobId(jobId).build());
        // Wait for the query to complete.
        queryJob = queryJob.waitFor();

        // Wait while no job is returned
        while (queryJob == null)
        {
            SystemClock.sleep(1000);
        }

        queryJob.getStatus().getError();

        // Get the results.
        TableResult result = queryJob.getQueryResults();

        for (FieldValueList row : result.iterateAll())
        {
            String act_fname = row.get(0).getStringValue();


            // Only the existence of a row matters here. The name read above is not returned, and
            // several matches give the same result as one.
            isactive = "Cool";

        }


        return isactive;
    }
}
