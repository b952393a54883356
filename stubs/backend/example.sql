-- Stand-in data for the backend stand-in (backendstub.Backend): the rows a fresh install of the
-- OAF messenger app needs from BigQuery's `your-project-id.oaftools` dataset and the assignment
-- web app. SQLite syntax; the tables are created by backendstub.Schema before this file runs.

-- The web app's access token, read by Bigquery.kickQuery and checked by /webapp.
INSERT INTO `your-project-id.oaftools.tokenhost` (tokenindex, tokensring, tokendate)
VALUES (1, 'stub-webapp-token-7f3a9c', '2026-01-05');

-- An Admin: sees every submitter's reports.
INSERT INTO `your-project-id.oaftools.oafadminusers`
  (userid, userfullname, usercode, userphone, usermail, usercategory, useractcode, userstate)
VALUES (1, 'Amina Otieno', 'ADM001', '0712000001', 'amina.otieno@example.org', 'Admin', 'ACT-ADM-4821', 'Active');

-- A warehouse manager (not an Admin): sees only the reports they submitted.
INSERT INTO `your-project-id.oaftools.oafwhsemanagers`
  (whsemngid, whsemngname, whsemnguniq, whsemngphone, whsemngmail, whsemngcateg, whsemngacticode, whsemngstatus)
VALUES (2, 'Brian Kiptoo', 'WHM002', '0712000002', 'brian.kiptoo@example.org', 'Manager', 'ACT-WHM-7310', 'Active');

-- Drivers and their trucks: size in tonnes (1.5, 5, 7 or 10), lease type, warehouse location,
-- region, transporter.
INSERT INTO `your-project-id.oaftools.oafdrivers`
  (oafdriversidec, oafdriversname, oafdriversuniq, oafdriverspsphone, oafdriversvhreg, oafdriverscategory,
   oafdriverstrsiz, oafdriverslstyp, oafdriverslocat, oafdriversreggy, oafdriverscompn, oafdriverstate)
VALUES
  (11, 'Peter Mwangi', 'DRV011', '0722000011', 'KCA 123A', 'Driver', '5', 'Leased', 'Kakamega Warehouse', 'Western', 'Trans Logistics Ltd', 'Active'),
  (12, 'Grace Wanjiru', 'DRV012', '0722000012', 'KCB 456B', 'Driver', '10', 'Owned', 'Bungoma Warehouse', 'Western', 'Swift Movers', 'Active');

INSERT INTO `your-project-id.oaftools.oaflocations` (oaflocationsid, oaflocationsname)
VALUES ('LOC001', 'Kakamega'), ('LOC002', 'Bungoma');

-- This year's fuel price per litre; the month is written as Resocs.gtDpresocsb writes it (MMM,yyyy).
INSERT INTO `your-project-id.oaftools.tpndfuelcost` (tpndfuelcostmonth, tpndfuelcostamnt)
VALUES ('Jan,2026', 172), ('Feb,2026', 172), ('Mar,2026', 175), ('Apr,2026', 175),
       ('May,2026', 178), ('Jun,2026', 178), ('Jul,2026', 180), ('Aug,2026', 180),
       ('Sep,2026', 181), ('Oct,2026', 181), ('Nov,2026', 183), ('Dec,2026', 183);
