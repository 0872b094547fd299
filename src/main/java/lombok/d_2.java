/*
 * Declares a package-private marker interface with no methods or constants.
 */
package lombok;

interface d_2
{
}
