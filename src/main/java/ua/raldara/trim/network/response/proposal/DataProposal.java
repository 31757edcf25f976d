package ua.raldara.trim.network.response.proposal;

/**
 * Response to a proposal (new category or feedback); callers only need it to arrive.
 */
public class DataProposal {
}
