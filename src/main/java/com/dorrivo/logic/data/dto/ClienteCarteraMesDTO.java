/*
 * Read-only view of one client's monthly balances: getters only, with money as BigDecimal and
 * overdue days as Integer.
 */
package com.dorrivo.logic.data.dto;

import java.math.BigDecimal;

public interface ClienteCarteraMesDTO {
    Long getIdCliente();
    String getCodigoCliente();
    String getNombreCliente();
    Integer getMaxDiasVencimiento();
    BigDecimal getSaldoTotal();
    BigDecimal getSaldoVencidoTotal();
    BigDecimal getCartera();
}
