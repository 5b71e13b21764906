package indosat.net.datamanager;

/**
 * Declares a model type that has no fields or methods.
 */
public class NewRequestModel {
}
