package com.soltenor.csl.model;

/**
 * Checked exception for model errors, such as a sequence mismatch against a template or a loaded
 * document that is not a message.
 */
public class ModelException extends Exception {

   /**
    * Kept fixed so serialized instances stay compatible while the class shape is unchanged.
    */
   static final long serialVersionUID = 3L;

   /** ModelException constructor */
   public ModelException() {}

   /** ModelException constructor 
    *  @param message a exception message string
    */
   public ModelException(String message) {
      super(message);
   }

   /** ModelException constructor 
    *  @param cause the Throwable that caused this exception
    */
   public ModelException(Throwable cause) {
      super(cause);
   }

   /** ModelException constructor
    *  @param message a exception message string
    *  @param cause the Throwable that caused this exception
    */
   public ModelException(String message, Throwable cause) {
      super(message, cause);
   }
}
