package asit.beschlussdatenbank.database;

import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.PersistentFile;
import asit.beschlussdatenbank.data.document.Document;
import asit.beschlussdatenbank.exceptions.DataException;
import asit.beschlussdatenbank.exceptions.DatabaseAdministrationException;
import asit.beschlussdatenbank.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the documents of an organisation into a ZIP archive, optionally with a summary of their
 * metadata and a journal of their creation and signatures.
 */
public class Backup {

	private static final String SUMMARY_NAME = "Zusammenfassung.csv";
	private static final String JOURNAL_NAME = "Journal.txt";

	private Backup() {
	}

	/**
	 * @param orgId the organisation
	 * @param user the user who asks for the backup (null for the automatic backup)
	 * @param start first creation date included
	 * @param end last creation date included
	 * @param addSummary add the summary (null counts as false)
	 * @param addJournal add the journal (null counts as false)
	 * @return the ZIP archive
	 */
	public static byte[] getDocumentsAsZip(Long orgId, Employee user, Date start, Date end, Boolean addSummary,
			Boolean addJournal) throws DatabaseAdministrationException, DataException {
		List<Document> docs = DataAccess.getAllDocuments(orgId, start, end);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder summary = new StringBuilder();
		List<String> journal = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			ZipOutputStream zip = new ZipOutputStream(out);
			for (Document doc : docs) {
				PersistentFile file = doc.getMostRecentFile();
				if (file != null) {
					zip.putNextEntry(new ZipEntry(Utils.sanitizeFilename(doc.getId() + " " + doc.getTitle() + " - "
							+ file.getFilename())));
					zip.write(file.getData().getBytes(1, (int) file.getData().length()));
					zip.closeEntry();
				}
				List<String> row = new ArrayList<String>(doc.getMetadata());
				row.addAll(doc.getDocumentSpecificMetadata());
				for (int i = 0; i < row.size(); i++) {
					summary.append(i > 0 ? ";" : "").append(row.get(i) == null ? "" : row.get(i).replace(';', ','));
				}
				summary.append("\r\n");
				journal.add(format.format(doc.getCreationDate()) + " Dokument " + doc.getId() + " \"" + doc.getTitle()
						+ "\" erstellt von " + doc.getCreator().formatFullName());
				PersistentFile original = doc.getOriginalFile();
				for (PersistentFile signed : DataAccess.getFilesOfDocument(doc.getId())) {
					if (!signed.equals(original)) {
						journal.add(format.format(signed.getCreationDate()) + " Dokument " + doc.getId() + " \""
								+ doc.getTitle() + "\" signiert (" + signed.getFilename() + ")");
					}
				}
			}
			if (Boolean.TRUE.equals(addSummary)) {
				zip.putNextEntry(new ZipEntry(SUMMARY_NAME));
				zip.write(summary.toString().getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			if (Boolean.TRUE.equals(addJournal)) {
				// the lines start with their time stamp, so sorting them sorts them by time
				Collections.sort(journal);
				zip.putNextEntry(new ZipEntry(JOURNAL_NAME));
				for (String line : journal) {
					zip.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
				}
				zip.closeEntry();
			}
			zip.close();
		} catch (IOException e) {
			throw new DataException(e);
		} catch (SQLException e) {
			throw new DataException(e);
		}
		return out.toByteArray();
	}
}
