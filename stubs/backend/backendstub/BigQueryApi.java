// Stand-in for the BigQuery REST API v2 (the calls that google-cloud-bigquery 2.40.0 makes for
// bgQ.create(JobInfo.of(...)) / waitFor() / getQueryResults()): jobs.insert, jobs.get,
// jobs.getQueryResults and tabledata.list. A query job runs at once on the Store, so every job
// is DONE when created; its rows are kept under an anonymous destination table for paging.
// A statement that fails gives the job status.errorResult {reason: invalidQuery}, and
// getQueryResults answers such a job with HTTP 400, as BigQuery does.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BigQueryApi {
    static final String PROJECT = "your-project-id";
    static final String LOCATION = "US";
    static final String RESULTS_DATASET = "_stub_anonymous_results";

    record Reply(int status, JsonObject body) {}

    /** A finished query job: its request config and either a result or an error message. */
    private record Job(String jobId, JsonObject queryConfig, long created, long ended,
                       Store.Result result, String error, String resultTable) {}

    private static final Pattern JOBS = Pattern.compile("/bigquery/v2/projects/([^/]+)/jobs");
    private static final Pattern JOB = Pattern.compile("/bigquery/v2/projects/([^/]+)/jobs/([^/]+)");
    private static final Pattern QUERIES = Pattern.compile("/bigquery/v2/projects/([^/]+)/queries/([^/]+)");
    private static final Pattern TABLE_DATA =
            Pattern.compile("/bigquery/v2/projects/([^/]+)/datasets/([^/]+)/tables/([^/]+)/data");

    private final Store store;
    private final Set<String> issuedTokens;
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final Map<String, Job> jobsByTable = new ConcurrentHashMap<>();

    BigQueryApi(Store store, Set<String> issuedTokens) {
        this.store = store;
        this.issuedTokens = issuedTokens;
    }

    Reply handle(String method, String path, Map<String, String> query, String body, String authorization) {
        String bearer = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        // Only a token from the shared issuedTokens set passes, compared as the exact text after a
        // leading "Bearer "; BigQuery instead checks tokens with Google's OAuth service.
        if (!issuedTokens.contains(bearer)) {
            return error(401, "UNAUTHENTICATED", "required",
                    "Request is missing a valid access token issued by the stand-in's /token.");
        }
        Matcher m;
        if (method.equals("POST") && (m = JOBS.matcher(path)).matches()) {
            return checkProject(m.group(1), () -> insertJob(body));
        }
        if (method.equals("GET") && (m = JOB.matcher(path)).matches()) {
            String jobId = m.group(2);
            return checkProject(m.group(1), () -> withJob(jobId, job -> new Reply(200, jobResource(job))));
        }
        if (method.equals("GET") && (m = QUERIES.matcher(path)).matches()) {
            String jobId = m.group(2);
            return checkProject(m.group(1), () -> withJob(jobId, job -> queryResults(job, query)));
        }
        if (method.equals("GET") && (m = TABLE_DATA.matcher(path)).matches()) {
            String dataset = m.group(2), table = m.group(3);
            return checkProject(m.group(1), () -> tableData(dataset, table, query));
        }
        return error(404, "NOT_FOUND", "notFound", "Not found: " + method + " " + path);
    }

    // ---- jobs.insert ----

    private Reply insertJob(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject ref = obj(request, "jobReference");
        String jobId = ref.has("jobId") ? ref.get("jobId").getAsString() : "job_" + UUID.randomUUID();
        JsonObject queryConfig = obj(obj(request, "configuration"), "query");
        // Load, extract and copy jobs, which BigQuery accepts, are answered here with 400.
        if (!queryConfig.has("query")) {
            return error(400, "INVALID_ARGUMENT", "invalid", "The stand-in runs query jobs only.");
        }
        if (jobs.containsKey(jobId)) {
            return error(409, "ALREADY_EXISTS", "duplicate", "Already Exists: Job " + PROJECT + ":" + LOCATION + "." + jobId);
        }
        long created = System.currentTimeMillis();
        Store.Result result = null;
        String failure = null;
        try {
            // An absent useLegacySql runs as standard SQL here, whereas the jobs.insert REST API
            // defaults it to true; a true value fails the job instead of running legacy SQL.
            if (queryConfig.has("useLegacySql") && queryConfig.get("useLegacySql").getAsBoolean()) {
                throw new IllegalArgumentException("Legacy SQL is not supported by the stand-in; use standard SQL.");
            }
            result = store.run(queryConfig.get("query").getAsString(), parameters(queryConfig));
        } catch (SQLException | RuntimeException e) {
            failure = e.getMessage() == null ? e.toString() : e.getMessage();
        }
        String table = result != null && result.isQuery() ? "anon" + jobId.replaceAll("[^A-Za-z0-9_]", "_") : null;
        Job job = new Job(jobId, queryConfig, created, System.currentTimeMillis(), result, failure, table);
        jobs.put(jobId, job);
        if (table != null) jobsByTable.put(table, job);
        return new Reply(200, jobResource(job));
    }

    /** queryParameters [{name, parameterType{type}, parameterValue{value}}] as Java values by name. */
    private static Map<String, Object> parameters(JsonObject queryConfig) {
        Map<String, Object> values = new HashMap<>();
        if (!queryConfig.has("queryParameters")) return values;
        for (JsonElement e : queryConfig.getAsJsonArray("queryParameters")) {
            JsonObject p = e.getAsJsonObject();
            // BigQuery also takes unnamed positional parameters; here one fails the job, since
            // Store binds values only by name.
            if (!p.has("name")) throw new IllegalArgumentException("Positional query parameters are not supported by the stand-in.");
            String type = obj(p, "parameterType").get("type").getAsString();
            JsonElement v = obj(p, "parameterValue").get("value");
            String text = v == null || v.isJsonNull() ? null : v.getAsString();
            values.put(p.get("name").getAsString(), text == null ? null : typed(type, text));
        }
        return values;
    }

    private static Object typed(String type, String value) {
        switch (type) {
            case "INT64": return Long.parseLong(value);
            case "FLOAT64": return Double.parseDouble(value);
            case "NUMERIC": case "BIGNUMERIC": {
                BigDecimal d = new BigDecimal(value);
                // NUMERIC and BIGNUMERIC lose BigQuery's exact decimal: "100.00" strips to scale 0
                // and binds as long 100, while "2.50" keeps scale 1 and binds as double 2.5.
                return d.stripTrailingZeros().scale() <= 0 ? (Object) d.longValueExact() : (Object) d.doubleValue();
            }
            case "BOOL": return Boolean.parseBoolean(value);
            case "STRING": case "DATE": case "DATETIME": case "TIME": case "TIMESTAMP": case "JSON": case "BYTES":
                return value;
            default: throw new IllegalArgumentException("Query parameter type " + type + " is not supported by the stand-in.");
        }
    }

    private JsonObject jobResource(Job job) {
        JsonObject query = job.queryConfig().deepCopy();
        if (job.resultTable() != null) query.add("destinationTable", tableRef(job.resultTable()));
        JsonObject configuration = new JsonObject();
        configuration.addProperty("jobType", "QUERY");
        configuration.add("query", query);

        JsonObject status = new JsonObject();
        status.addProperty("state", "DONE");
        if (job.error() != null) {
            JsonObject err = errorProto("invalidQuery", job.error());
            err.addProperty("location", "query");
            status.add("errorResult", err);
            JsonArray errors = new JsonArray();
            errors.add(err);
            status.add("errors", errors);
        }

        JsonObject queryStats = new JsonObject();
        // Byte counts are always 0 and cacheHit is always false, unlike BigQuery, which reports
        // the bytes scanned and billed and can serve cached results.
        queryStats.addProperty("totalBytesProcessed", "0");
        queryStats.addProperty("totalBytesBilled", "0");
        queryStats.addProperty("cacheHit", false);
        if (job.result() != null) {
            queryStats.addProperty("statementType", job.result().statementType());
            if (!job.result().isQuery()) {
                queryStats.addProperty("numDmlAffectedRows", String.valueOf(job.result().affectedRows()));
                JsonObject dml = new JsonObject();
                String kind = switch (job.result().statementType()) {
                    case "INSERT" -> "insertedRowCount";
                    case "DELETE" -> "deletedRowCount";
                    default -> "updatedRowCount";
                };
                dml.addProperty(kind, String.valueOf(job.result().affectedRows()));
                queryStats.add("dmlStats", dml);
            }
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("creationTime", String.valueOf(job.created()));
        statistics.addProperty("startTime", String.valueOf(job.created()));
        statistics.addProperty("endTime", String.valueOf(job.ended()));
        statistics.addProperty("totalBytesProcessed", "0");
        statistics.add("query", queryStats);

        JsonObject resource = new JsonObject();
        resource.addProperty("kind", "bigquery#job");
        resource.addProperty("etag", etag(job.jobId()));
        resource.addProperty("id", PROJECT + ":" + LOCATION + "." + job.jobId());
        resource.addProperty("selfLink", "/bigquery/v2/projects/" + PROJECT + "/jobs/" + job.jobId() + "?location=" + LOCATION);
        resource.add("jobReference", jobRef(job.jobId()));
        resource.add("configuration", configuration);
        resource.add("status", status);
        resource.add("statistics", statistics);
        return resource;
    }

    // ---- jobs.getQueryResults and tabledata.list ----

    private Reply queryResults(Job job, Map<String, String> query) {
        if (job.error() != null) {
            return error(400, "INVALID_ARGUMENT", "invalidQuery", job.error());
        }
        Store.Result result = job.result();
        JsonObject body = new JsonObject();
        body.addProperty("kind", "bigquery#getQueryResultsResponse");
        body.addProperty("etag", etag(job.jobId()));
        body.add("jobReference", jobRef(job.jobId()));
        body.addProperty("jobComplete", true);
        body.addProperty("totalBytesProcessed", "0");
        body.addProperty("cacheHit", false);
        body.addProperty("totalRows", String.valueOf(result.rows().size()));
        if (result.isQuery()) {
            body.add("schema", schema(result.columns()));
            addPage(body, result.rows(), query);
        } else {
            body.addProperty("numDmlAffectedRows", String.valueOf(result.affectedRows()));
        }
        return new Reply(200, body);
    }

    private Reply tableData(String dataset, String table, Map<String, String> query) {
        Job job = jobsByTable.get(table);
        if (!dataset.equals(RESULTS_DATASET) || job == null) {
            return error(404, "NOT_FOUND", "notFound", "Not found: Table " + PROJECT + ":" + dataset + "." + table);
        }
        JsonObject body = new JsonObject();
        body.addProperty("kind", "bigquery#tableDataList");
        body.addProperty("etag", etag(table));
        body.addProperty("totalRows", String.valueOf(job.result().rows().size()));
        addPage(body, job.result().rows(), query);
        return new Reply(200, body);
    }

    /** rows from startIndex (or pageToken) up to maxResults; a pageToken only when more remain. */
    private static void addPage(JsonObject body, List<List<String>> rows, Map<String, String> query) {
        // Page tokens are plain row indexes, preferred over startIndex, unlike BigQuery's opaque
        // tokens: 25 rows with maxResults 10 give tokens "10" and "20", then a last page of rows
        // 20 to 24 with no token.
        int from = Integer.parseInt(query.getOrDefault("pageToken", query.getOrDefault("startIndex", "0")));
        int max = Integer.parseInt(query.getOrDefault("maxResults", String.valueOf(Integer.MAX_VALUE)));
        int to = (int) Math.min(rows.size(), (long) from + max);
        JsonArray page = new JsonArray();
        for (List<String> row : rows.subList(Math.min(from, to), to)) {
            JsonArray fields = new JsonArray();
            for (String value : row) {
                JsonObject cell = new JsonObject();
                cell.addProperty("v", value);
                fields.add(cell);
            }
            JsonObject r = new JsonObject();
            r.add("f", fields);
            page.add(r);
        }
        if (page.size() > 0) body.add("rows", page);
        if (to < rows.size()) body.addProperty("pageToken", String.valueOf(to));
    }

    // ---- helpers ----

    private interface Action { Reply run(); }

    private interface JobAction { Reply run(Job job); }

    private static Reply checkProject(String project, Action action) {
        // Any project id other than PROJECT gives 404, where BigQuery serves every project the
        // caller may access.
        if (!project.equals(PROJECT)) return error(404, "NOT_FOUND", "notFound", "Not found: Project " + project);
        return action.run();
    }

    private Reply withJob(String jobId, JobAction action) {
        Job job = jobs.get(jobId);
        if (job == null) {
            return error(404, "NOT_FOUND", "notFound", "Not found: Job " + PROJECT + ":" + LOCATION + "." + jobId);
        }
        return action.run(job);
    }

    private static JsonObject schema(List<Store.Column> columns) {
        JsonArray fields = new JsonArray();
        for (Store.Column c : columns) {
            JsonObject f = new JsonObject();
            f.addProperty("name", c.name());
            f.addProperty("type", c.type());
            f.addProperty("mode", "NULLABLE");
            fields.add(f);
        }
        JsonObject schema = new JsonObject();
        schema.add("fields", fields);
        return schema;
    }

    private static JsonObject jobRef(String jobId) {
        JsonObject ref = new JsonObject();
        ref.addProperty("projectId", PROJECT);
        ref.addProperty("jobId", jobId);
        ref.addProperty("location", LOCATION);
        return ref;
    }

    private static JsonObject tableRef(String table) {
        JsonObject ref = new JsonObject();
        ref.addProperty("projectId", PROJECT);
        ref.addProperty("datasetId", RESULTS_DATASET);
        ref.addProperty("tableId", table);
        return ref;
    }

    private static JsonObject errorProto(String reason, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("reason", reason);
        e.addProperty("message", message);
        return e;
    }

    /** BigQuery's HTTP error body: {"error": {code, message, errors: [...], status}}. */
    static Reply error(int code, String status, String reason, String message) {
        JsonObject detail = errorProto(reason, message);
        detail.addProperty("domain", "global");
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        err.add("errors", errors);
        err.addProperty("status", status);
        JsonObject body = new JsonObject();
        body.add("error", err);
        return new Reply(code, body);
    }

    private static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String etag(String id) {
        return Integer.toHexString(id.hashCode());
    }
}
