// Stand-in for the old Jasper runtime's JspException (org.apache.jasper.runtime.JspException),
// which is not served: the exception a page's _jspx_init may throw.
package org.apache.jasper.runtime;

public class JspException extends Exception {
}
