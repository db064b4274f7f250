package asit.beschlussdatenbank.data.template;

public class PdfGenerationTemplateFactory {

	private PdfGenerationTemplateFactory() {};

	/**
	 * An empty, never persisted template that stands in until a real one is set.
	 */
	public static PdfGenerationTemplate createDummyTemplate() {
		return new PdfGenerationTemplate() {
		};
	}

	/**
	 * @param documentType "freetext" or "projectproposal", as in the templates configuration
	 */
	public static PdfGenerationTemplate createPdfGenerationTemplate(String documentType) {
		if ("freetext".equals(documentType))
			return new FreetextPdfGenerationTemplate();
		else if ("projectproposal".equals(documentType))
			return new ProjectProposalPdfGenerationTemplate();
		else
			throw new IllegalArgumentException("Unknown document type: " + documentType);
	}
}
