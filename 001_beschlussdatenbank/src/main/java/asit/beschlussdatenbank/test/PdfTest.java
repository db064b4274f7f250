/*
 * Renders test/rd/created_xml.xml with test/rd/stylesheet.xsl into a PDF saved in test/rd; any
 * failure is printed.
 */
package asit.beschlussdatenbank.test;

import at.iaik.commons.util.IOUtil;
import at.iaik.commons.util.PDFUtil;

import java.io.File;

public class PdfTest
{
	public static void main(String[] args)
	{
		
		byte[] pdf = null;
		
		try
		{
			byte[] xml = IOUtil.toByteArray(new File("test/rd/created_xml.xml"));
			byte[] xsl = IOUtil.toByteArray(new File("test/rd/stylesheet.xsl"));
			
			// Shows whether each input was read as null before rendering.
			System.out.println(xml == null);
			System.out.println(xsl == null);
			
			System.out.println("Creating pdf...");
			pdf = PDFUtil.createPDF(xml, xsl);
			
			IOUtil.toFile(pdf, new File("test/rd/created_pdf.pdf"));
			
			System.out.println("Done.");
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
}
