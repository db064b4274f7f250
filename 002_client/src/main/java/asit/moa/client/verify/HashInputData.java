/*
 * Holds one HashInputData entry of a verify response: its PartOf value, an optional
 * ReferringSigReference number and the base64-decoded content. The constructor and setters are
 * protected, so only code in this package, such as the response parser, creates and fills
 * instances, while callers read them through the public getters.
 */
package asit.moa.client.verify;

/**
 * This class represents the HashInputData element
 *
 */
public class HashInputData {
    private String  partOf;
    private Integer referringSigReference;
    private byte[]  decodedContent = null;

    public String getPartOf() {
    	return partOf;
    }
    
    public Integer getReferringSigReference() {
    	return referringSigReference; 
    }
    
    public byte[] getDecodedContent() {
    	return decodedContent;
    }
    
    protected void setPartOf(String partOf) {
    	this.partOf = partOf;
    }
    
    protected void setReferringSigReference(Integer referringSigReference) {
    	this.referringSigReference = referringSigReference;
    }
    
    protected void setDecodedContent(byte[] decodedContent) {
    	this.decodedContent = decodedContent;
    }
    
    protected HashInputData() {
    	partOf = null;
    	referringSigReference = null;
    }
    
    @Override
    public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("partOf=").append(partOf);
		buffer.append(", referringSigReference=").append(referringSigReference);
		// Only the content length is printed, for example "12 bytes", never the bytes themselves,
		// and null when no content was set.
		buffer.append(", decodedContent=").append((decodedContent != null ? (String.valueOf(decodedContent.length) + " bytes") : null));
		return buffer.toString();
	}
}
