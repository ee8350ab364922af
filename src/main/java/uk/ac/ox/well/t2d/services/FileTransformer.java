package uk.ac.ox.well.t2d.services;

/**
 * A runnable task (service) that takes input from a File and produces output in
 * a second File.
 */
public interface FileTransformer extends FileConsumer, FileProducer {
}
