package com.dorrivo.logic.repository;

import com.dorrivo.logic.data.dto.ClienteCarteraMesDTO;
import com.dorrivo.logic.data.dto.ClienteCarteraTotalDTO;
import com.dorrivo.logic.model.Cliente;

import jakarta.transaction.Transactional;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * Interfaz DAO para la entidad Cliente.
 * Proporciona métodos para acceder y manipular datos de clientes en la base de datos.
 *
 */
public interface ClienteDAO extends JpaRepository<Cliente, Long> {

    /**
     * Busca todos los códigos de clientes asociados a un vendedor específico.
     * 
     * @param codigoVendedor El nombre de usuario del vendedor.
     * @return Una lista de códigos de clientes.
     */
    @Query("SELECT c.codigoCliente FROM Cliente c where c.empleado.nombreUsuarioEmpleado = :codigoVendedor")
	List<String> findAllCodeClients(String codigoVendedor);

    /**
     * Busca un cliente por su código y el nombre de usuario del vendedor asociado.
     * 
     * @param codigoCliente   El código del cliente a buscar.
     * @param codigoVendedor  El nombre de usuario del vendedor asociado.
     * @return El cliente encontrado, o vacío si no existe.
     */
    @Query("SELECT c FROM Cliente c WHERE c.codigoCliente = :codigoCliente AND c.empleado.nombreUsuarioEmpleado = :codigoVendedor")
    Optional<Cliente> findByCodigoCliente(String codigoCliente,
            String codigoVendedor);

    /**
     * Busca un cliente por su código sin considerar un vendedor específico.
     * 
     * @param codigoCliente El código del cliente a buscar.
     * @return El cliente encontrado.
     */
    @Query("SELECT c FROM Cliente c WHERE c.codigoCliente = :codigoCliente ")
    Cliente findByClientByCode(String codigoCliente);

    /**
     * Verifica si un cliente existe a partir de su código.
     * 
     * @param codigoCliente El código del cliente a buscar.
     * @return Verdadero si el cliente existe, falso en caso contrario.
     */
    boolean existsByCodigoCliente(String codigoCliente);

    
    /**
     * Obtiene los clientes con mayor cartera en el mes para un vendedor.
     * 
     * @param nombreUsuarioEmpleado El nombre de usuario del vendedor.
     * @param topN                  El número máximo de resultados.
     * @return Una lista de 'ClienteCarteraMesDTO' con los mejores clientes por cartera mensual.
     */
    @Query(value = "SELECT * FROM public.vw_top_clientes_mes "
            + "WHERE nombre_usuario_empleado = :nombreUsuarioEmpleado "
            + "ORDER BY cartera DESC LIMIT :topN", nativeQuery = true)
    	List<ClienteCarteraMesDTO> findTopClientesMes(
    			@Param("nombreUsuarioEmpleado") String nombreUsuarioEmpleado,
            @Param("topN") int topN);

    /**
     * Obtiene los clientes con mayor cartera total para un vendedor.
     * 
     * @param nombreUsuarioEmpleado El nombre de usuario del vendedor.
     * @param topN                  El número máximo de resultados.
     * @return Una lista de 'ClienteCarteraTotalDTO' con los mejores clientes por cartera total.
     */
    @Query(value = "SELECT * FROM public.vw_top_clientes_total "
            + "WHERE nombre_usuario_empleado = :nombreUsuarioEmpleado "
            + "ORDER BY cartera DESC LIMIT :topN", nativeQuery = true)
    List<ClienteCarteraTotalDTO> findTopClientesTotal(
            @Param("nombreUsuarioEmpleado") String nombreUsuarioEmpleado,
            @Param("topN") int topN);

    
    /**
     * Elimina todos los clientes asociados a un vendedor.
     * 
     * @param employeeUser El nombre de usuario del vendedor.
     */
    @Modifying
    @Transactional
    @Query("DELETE FROM Cliente c WHERE c.nombreUsuarioEmpleado = :employeeUser")
    void deleteAllClientesByEmpleado(@Param("employeeUser") String employeeUser);

}
