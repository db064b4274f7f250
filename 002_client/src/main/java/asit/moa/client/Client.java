package asit.moa.client;

/**
 * Common base of the MOA clients.
 * 
 */
public interface Client {

}
