package asit.beschlussdatenbank.data.template;

/**
 * Template for project proposals.
 */
public class ProjectProposalPdfGenerationTemplate extends PdfGenerationTemplate {
}
