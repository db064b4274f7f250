package asit.beschlussdatenbank.util;

/**
 * the file container class is responsible for transferring files into a Document context.
 * This class is needed in order to temporarily store the files in a list for later usage and assignment to the document
 */
public class FileContainer {

	/**
	 * Each container gets a random id at creation; equality and hash depend only on it.
	 */
	public long id 		= Utils.createRandomId();
	public byte[] originalFile;
	public byte[] signedFile;
	public String forward;
		
	public FileContainer(byte[] file, String forward) {
		this.originalFile = file;
		// Stays null until a signed version of the file is assigned.
		this.signedFile = null;
		this.forward = forward;
	}
	
	@Override
	public boolean equals(Object pc) {
		if(pc instanceof FileContainer) {
			// Two containers are equal only when their ids match, whatever their file contents.
			return id == ((FileContainer) pc).id;
		}
		else
			return false;
	}

	@Override
	public int hashCode() {
		Long l = new Long(id);
		// Uses the low 32 bits of the id; equal ids always give equal hashes, as equals requires.
		return l.intValue();
	}
	
}
