/*
 * A LinkedList of PortfolioItem under its own type name, adding no members.
 */
package ua.raldara.trim.models.portfolio;

import java.util.LinkedList;

public class PortfolioDoerFull extends LinkedList<PortfolioItem> {
}
