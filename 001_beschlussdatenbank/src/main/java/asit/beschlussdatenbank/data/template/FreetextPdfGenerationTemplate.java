package asit.beschlussdatenbank.data.template;

/**
 * Template for free text documents.
 */
public class FreetextPdfGenerationTemplate extends PdfGenerationTemplate {
}
