// Stand-in for the BigQuery dataset `your-project-id.oaftools`: the tables and columns that
// Bigquery.java and the assignment web app read and write, created in the embedded SQLite.
// Each table is named by the full backtick-quoted BigQuery name, which SQLite accepts as one
// identifier, so the app's statements run unchanged. Types follow what the app sends:
// numericParam values go into NUMERIC columns, everything else is TEXT; ids are INTEGER.
package backendstub;

final class Schema {
    private Schema() {}

    /**
     * SQLite treats these column types only as affinities, so a TEXT column still stores a number
     * and a NUMERIC column holds integers or floating point, whereas BigQuery enforces each
     * column's type and keeps NUMERIC as an exact decimal.
     */
    static final String DDL = """
        CREATE TABLE `your-project-id.oaftools.tokenhost` (
          tokenindex INTEGER, tokensring TEXT, tokendate TEXT);

        CREATE TABLE `your-project-id.oaftools.oafadminusers` (
          userid INTEGER, userfullname TEXT, usercode TEXT, userphone TEXT, usermail TEXT,
          usercategory TEXT, useractcode TEXT, userstate TEXT);

        CREATE TABLE `your-project-id.oaftools.oafwhsemanagers` (
          whsemngid INTEGER, whsemngname TEXT, whsemnguniq TEXT, whsemngphone TEXT, whsemngmail TEXT,
          whsemngcateg TEXT, whsemngacticode TEXT, whsemngstatus TEXT);

        CREATE TABLE `your-project-id.oaftools.oafdrivers` (
          oafdriversidec INTEGER, oafdriversname TEXT, oafdriversuniq TEXT, oafdriverspsphone TEXT,
          oafdriversvhreg TEXT, oafdriverscategory TEXT, oafdriverstrsiz TEXT, oafdriverslstyp TEXT,
          oafdriverslocat TEXT, oafdriversreggy TEXT, oafdriverscompn TEXT, oafdriverstate TEXT);

        CREATE TABLE `your-project-id.oaftools.oaflocations` (
          oaflocationsid TEXT, oaflocationsname TEXT);

        CREATE TABLE `your-project-id.oaftools.tpndfuelcost` (
          tpndfuelcostmonth TEXT, tpndfuelcostamnt NUMERIC);

        CREATE TABLE `your-project-id.oaftools.mpesatracker` (
          mpesatrckidec TEXT, mpesatrckdate TEXT, mpesatrcktranstype TEXT, mpesatrckactiv TEXT,
          mpesatrcktrfcode TEXT, mpesatrckdescript TEXT, mpesatrckdriver TEXT, mpesatrckphonum TEXT,
          mpesatrcktruckreg TEXT, mpesatrckprovid TEXT, mpesatrckdestn TEXT, mpesatrckamnt NUMERIC,
          mpesatrckdist NUMERIC, mpesatrckrecipnt TEXT, mpesatrcksbmt TEXT, mpesatrckstate TEXT,
          mpesatrckreptstate TEXT DEFAULT 'Active');

        CREATE TABLE `your-project-id.oaftools.distracktable` (
          distrackdate TEXT, distrackregnum TEXT, distrackodotype TEXT, distrackprjcode TEXT,
          distrackweight NUMERIC, distrackorigname TEXT, distrackorigtmearrv TEXT, distrackorigodo NUMERIC,
          distrackorigtmlft TEXT, distrackdestname TEXT,
          distrackfsdropname TEXT, distrackfsdropodo NUMERIC, distrackfsdroptmearv TEXT, distrackfsdroptmelft TEXT,
          distracksdropname TEXT, distracksdropodo NUMERIC, distracksdroptmearv TEXT, distracksdroptmelft TEXT,
          distracktdropname TEXT, distracktdropodo NUMERIC, distracktdroptmearv TEXT, distracktdroptmelft TEXT,
          distrackftdropname TEXT, distrackftdropodo NUMERIC, distrackftdroptmearv TEXT, distrackftdroptmelft TEXT,
          distrackfthdropname TEXT, distrackfthdropodo NUMERIC, distrackfthdroptmearv TEXT, distrackfthdroptmelft TEXT,
          distracksxthdropname TEXT, distracksxthdropodo NUMERIC, distracksxthdroptmearv TEXT, distracksxthdroptmelft TEXT,
          distracksvnthdropname TEXT, distracksvnthdropodo NUMERIC, distracksvnthdroptmearv TEXT, distracksvnthdroptmelft TEXT,
          distrackretorigname TEXT, distrackretorigodo NUMERIC, distrackretorigtmearv TEXT,
          distrackissues TEXT, distrackdropnums NUMERIC, distrackcapacity NUMERIC, distrackdelytype TEXT,
          distrackmts NUMERIC, distrackddist NUMERIC, distracktodist NUMERIC, distracktudist NUMERIC,
          distracktofuel NUMERIC, distracktufuel NUMERIC, distrackthrpl NUMERIC, distrackcapacty NUMERIC,
          distrackcosavng NUMERIC, distracksbmt TEXT, distrackstate TEXT, distrackrecode TEXT,
          distrackleasemodel TEXT);

        CREATE TABLE `your-project-id.oaftools.fuelreceiptable` (
          fuelrecpdate TEXT, fuelrecptruckreg TEXT, fuelrecporigin TEXT, fuelrecpdestination TEXT,
          fuelrecpstartodo NUMERIC, fuelrecpendodo NUMERIC, fuelrecppicpath TEXT, fuelrecpstate TEXT,
          fuelrecpsbmt TEXT, fuelrecprecode TEXT);

        CREATE TABLE `your-project-id.oaftools.fuelreceiptpics` (
          fuelrecprecode TEXT, fuelrecphoto TEXT);

        CREATE TABLE `your-project-id.oaftools.tpndishtbl` (
          tpndishdate TEXT, tpndtrucknum TEXT, tpndtransporter TEXT, tpndregion TEXT, tpndwarehouse TEXT,
          tpndissuetype TEXT, tpndissuedesc TEXT, tpndissuestate TEXT, tpndishrecode TEXT,
          tpndishstate TEXT, tpndishsbmt TEXT, tpndishusrupdate TEXT, tpndishtblpath TEXT);

        CREATE TABLE `your-project-id.oaftools.issuespics` (
          issuesrecode TEXT, issuesphoto TEXT);
        """;
}
